/*
 * Adds four margins to the base builder. Margins never set are written as 0 when params are built,
 * so after marginsLR(8, 8) the built top and bottom margins are 0.
 */
package asia.sejong.android.common.ui.viewer.layout.builder;

import android.view.ViewGroup;

public abstract class MarginLayoutParamBuilder extends ViewGroupLayoutParamBuilder {
    /**
     * Package-private and boxed, where null means not set yet.
     */
    Integer marginLeft;
    Integer marginTop;
    Integer marginRight;
    Integer marginBottom;

    public final MarginLayoutParamBuilder margins(int left, int top, int right, int bottom) {
        marginLeft = left;
        marginTop = top;
        marginRight = right;
        marginBottom = bottom;
        return this;
    }

    /**
     * Leaves top and bottom untouched, so it can be combined with marginsTB in either order.
     */
    public final MarginLayoutParamBuilder marginsLR(int left, int right) {
        marginLeft = left;
        marginRight = right;
        return this;
    }

    public final MarginLayoutParamBuilder marginsTB(int top, int bottom) {
        marginTop = top;
        marginBottom = bottom;
        return this;
    }

    @Override
    protected void applyParams(ViewGroup.LayoutParams params) {
        super.applyParams(params);
        // Subclasses must create params extending MarginLayoutParams or this cast fails.
        ViewGroup.MarginLayoutParams mlParams = (ViewGroup.MarginLayoutParams) params;
        // The 0 defaults are written back into this builder, so later builds and later reads also
        // see 0.
        if (marginLeft == null) marginLeft = 0;
        if (marginTop == null) marginTop = 0;
        if (marginRight == null) marginRight = 0;
        if (marginBottom == null) marginBottom = 0;
        mlParams.setMargins(marginLeft, marginTop, marginRight, marginBottom);
    }
}
