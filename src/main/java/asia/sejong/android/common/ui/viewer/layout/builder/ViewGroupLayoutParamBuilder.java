package asia.sejong.android.common.ui.viewer.layout.builder;

import android.graphics.Point;
import android.view.ViewGroup;

/**
 * Width and height start at -1 (match_parent), so they are never null and always replace the size
 * from createLayoutParam.
 */
public abstract class ViewGroupLayoutParamBuilder {
    private Integer width;
    private Integer height;

    protected ViewGroupLayoutParamBuilder() {
        setWidth(-1).setHeight(-1);
    }

    /**
     * Each call creates a fresh params object from the current builder state.
     */
    public ViewGroup.LayoutParams build() {
        ViewGroup.LayoutParams params = createLayoutParam();
        applyParams(params);
        return params;
    }

    protected void applyParams(ViewGroup.LayoutParams params) {
        if (width != null) params.width = width;
        if (height != null) params.height = height;
    }

    protected abstract ViewGroup.LayoutParams createLayoutParam();

    /**
     * -1 is match_parent and -2 is wrap_content, as in ViewGroup.LayoutParams.
     */
    public final ViewGroupLayoutParamBuilder matchBoth() {
        return setWidth(-1).setHeight(-1);
    }

    public final ViewGroupLayoutParamBuilder matchWidth() {
        return setWidth(-1).setHeight(-2);
    }

    /**
     * Sizes are pixels or one of the -1/-2 constants.
     */
    public final ViewGroupLayoutParamBuilder height(int py) { return setHeight(py); }
    public ViewGroupLayoutParamBuilder width(int px) { return setWidth(px); }

    public final ViewGroupLayoutParamBuilder size(int px, int py) {
        return setWidth(px).setHeight(py);
    }

    public final ViewGroupLayoutParamBuilder size(Point point) {
        return setWidth(point.x).setHeight(point.y);
    }

    public final ViewGroupLayoutParamBuilder matchHeight() {
        return setWidth(-2).setHeight(-1);
    }

    public ViewGroupLayoutParamBuilder wrap() {
        return setWidth(-2).setHeight(-2);
    }

    public int getWidth() { return width; }
    public ViewGroupLayoutParamBuilder setWidth(int width) { this.width = width; return this; }
    public int getHeight() { return height; }
    public ViewGroupLayoutParamBuilder setHeight(int height) { this.height = height; return this; }
}
