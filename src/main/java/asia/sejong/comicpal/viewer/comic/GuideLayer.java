/*
 * Shows the current reading direction as an icon in a 150 dp rounded square centred in this layer.
 * The main viewer sets the icon after the book loads and fades the layer out later.
 */
package asia.sejong.comicpal.viewer.comic;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import asia.sejong.android.common.ui.viewer.layout.LinearLayoutViewer;
import asia.sejong.android.common.ui.viewer.layout.builder.LinearLayoutParamBuilder;
import asia.sejong.android.common.util.DpUtil;
import asia.sejong.comicpal.R;
import asia.sejong.comicpal.data.type.PageReadingDirection;

public class GuideLayer extends LinearLayoutViewer {

	public GuideLayer(Context context) {
		super(context);
	}

	private ImageView readingDirectionImage;
	
	@Override
	protected void createChildViews(Context context) {
		LinearLayout linearLayout = new LinearLayout(context);
		linearLayout.setOrientation(LinearLayout.HORIZONTAL);
		linearLayout.setBackgroundResource(R.drawable.rounded_corner_basic_for_guide_layer);
		// The box is a fixed 150 dp square with 12 dp padding on each side, and the image fills
		// the space inside the padding.
		int size = DpUtil.getPixel(150, context);
		linearLayout.setLayoutParams(LinearLayoutParamBuilder.newInstance().size(size, size).build());
		int padding = DpUtil.getPixel(12, context);
		linearLayout.setPadding(padding, padding, padding, padding);

		readingDirectionImage = new ImageView(context);
		readingDirectionImage.setLayoutParams(LinearLayoutParamBuilder.newInstance().matchBoth().build());
		linearLayout.addView(readingDirectionImage);
		getParent().addView(linearLayout);
		
		((LinearLayout)getParent()).setGravity(Gravity.CENTER);
	}
	
	public void switchPageTurnDirection(PageReadingDirection pageTurnDirection) {
		// Each direction supplies its own image path, and getIcon turns that path into the bitmap
		// shown.
		readingDirectionImage.setImageBitmap(getIcon(pageTurnDirection.getImagePath()));
	}
}
