/*
 * Builds FrameLayout params with margins; the size from createLayoutParam is overwritten on build
 * by the inherited width and height, so only the params type matters here.
 */
package asia.sejong.android.common.ui.viewer.layout.builder;

import android.widget.FrameLayout;

public class FrameLayoutParamBuilder extends MarginLayoutParamBuilder {
    public static FrameLayoutParamBuilder newInstance() {
        return new FrameLayoutParamBuilder();
    }

    @Override
    protected FrameLayout.LayoutParams createLayoutParam() {
        return new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
    }
}
