/*
 * Full-screen dimmed overlay that shows one bitmap centered and cropped to fill it.
 * createChildViews sets a translucent black background, consumes every touch and adds an ImageView
 * wrapped as a child viewer. setImage and recycle act on that ImageView, so they need
 * createChildViews to have run first.
 */
package asia.sejong.android.common.ui.viewer.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import asia.sejong.android.common.ui.util.BitmapUtil;
import asia.sejong.android.common.ui.viewer.layout.RelativeLayoutViewer;
import asia.sejong.android.common.ui.viewer.layout.builder.RelativeLayoutParamBuilder;

public class ImageViewer extends RelativeLayoutViewer {
    private ImageView imageView;
    public ImageViewer(Context context) {
        super(context);
    }

    @Override
    protected void createChildViews(Context context) {
        // Alpha 0x77 over black dims whatever lies beneath.
        getView().setBackgroundColor(0x77000000);
        getView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes each touch, so views under the overlay never receive it.
                return true;
            }
        });
        imageView = new ImageView(getContext());
        // centerInParent with matchBoth makes the image view fill the overlay.
        RelativeLayout.LayoutParams layoutParam = (RelativeLayout.LayoutParams) RelativeLayoutParamBuilder.newInstance().centerInParent().matchBoth().build();
        imageView.setLayoutParams(layoutParam);

        addViewer(WrapedViewer.newInstance(getContext(), imageView));
    }

    public void setImage(Bitmap bitmap){
        imageView.setImageBitmap(bitmap);
        // CENTER_CROP scales the image to cover the view while keeping its aspect ratio, trimming
        // whatever overflows.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    public void recycle(){
        BitmapUtil.destroyBitmap(imageView);
    }
}
