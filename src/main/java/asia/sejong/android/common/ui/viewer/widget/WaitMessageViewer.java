/*
 * Dimmed, touch-blocking overlay showing a centered, rounded text box for a wait message.
 * createChildViews builds the TextView with a dp-based minimum height, padding and 30 dp side
 * margins, then adds it wrapped as a child viewer. setWaitMessage and getWaitMessage write and
 * read its text, which AnimatedWaitMessageViewer uses for its dot animation.
 */
package asia.sejong.android.common.ui.viewer.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import asia.sejong.android.common.ui.viewer.layout.RelativeLayoutViewer;
import asia.sejong.android.common.ui.viewer.layout.builder.RelativeLayoutParamBuilder;
import asia.sejong.android.common.util.DpUtil;
import asia.sejong.comicpal.R;

public class WaitMessageViewer extends RelativeLayoutViewer {
    private TextView textView;

    public WaitMessageViewer(Context context) {
        super(context);
    }

    @Override
    protected void createChildViews(Context context) {
        // Translucent black; setBackground can replace it later.
        getView().setBackgroundColor(0x77000000);
        getView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consuming touches keeps taps from reaching views behind the overlay while it
                // waits.
                return true;
            }
        });

        textView = new TextView(context);
        textView.setBackgroundColor(Color.CYAN);
        textView.setLayoutParams(createLayoutParam(textView));
        textView.setBackgroundResource(R.drawable.rounded_corner);
        // 50 dp is converted to pixels for this screen's density.
        textView.setMinimumHeight(DpUtil.getPixel(50, context));
        DpUtil.setWaitMessageTextSize(textView);
        textView.setGravity(Gravity.CENTER);

        // 15 dp top and bottom and 25 dp left and right, converted to pixels.
        int vPadding = DpUtil.getPixel(15, getContext());
        int hPadding = DpUtil.getPixel(25, getContext());

        textView.setPadding(hPadding, vPadding, hPadding, vPadding);

        addViewer(WrapedViewer.newInstance(getContext(), textView));
    }

    public void setBackground(int color) {
        getView().setBackgroundColor(color);
    }

    public void setWaitMessage(String waitMessage){
        textView.setText(waitMessage);
    }

    /**
     * Protected so subclasses can read the text currently shown.
     */
    protected CharSequence getWaitMessage() {
        return textView.getText();
    }

    private RelativeLayout.LayoutParams createLayoutParam(View view){
        int margin = DpUtil.getPixel(30, getContext());
        // Wrapped and centered, with 30 dp left and right margins keeping long text off the edges;
        // top and bottom margins become 0 on build.
        return (RelativeLayout.LayoutParams) RelativeLayoutParamBuilder.newInstance().centerInParent().wrap().marginsLR(margin, margin).build();
    }
}
