/*
 * Base of the layout-params builders: subclasses supply an empty params object through
 * createLayoutParam and extend applyParams, and build creates it and then fills it. Each
 * applyParams override calls super first, so size is written before margins and layout-specific
 * fields. Setters return the builder for chaining, typed as this base class unless a subclass
 * narrows them.
 */
package asia.sejong.android.common.ui.viewer.layout.builder;

import android.graphics.Point;
import android.view.ViewGroup;

/**
 * Width and height start at MATCH_PARENT, so they are never null and always replace the size from
 * createLayoutParam.
 */
public abstract class ViewGroupLayoutParamBuilder {
    private Integer width;
    private Integer height;

    protected ViewGroupLayoutParamBuilder() {
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT).setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Creation must come before applyParams, whose overrides cast the params to their own subclass
     * type.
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
     * Restores the constructor's defaults.
     */
    public final ViewGroupLayoutParamBuilder matchBoth() {
        return setWidth(ViewGroup.LayoutParams.MATCH_PARENT).setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Full width with wrapped height.
     */
    public final ViewGroupLayoutParamBuilder matchWidth() {
        return setWidth(ViewGroup.LayoutParams.MATCH_PARENT).setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Sizes are pixels, MATCH_PARENT or WRAP_CONTENT.
     */
    public final ViewGroupLayoutParamBuilder height(int py) { return setHeight(py); }
    /**
     * Unlike height, width is not final, so subclasses may override it.
     */
    public ViewGroupLayoutParamBuilder width(int px) { return setWidth(px); }

    public final ViewGroupLayoutParamBuilder size(int px, int py) {
        return setWidth(px).setHeight(py);
    }

    /**
     * Point.x becomes the width and Point.y the height.
     */
    public final ViewGroupLayoutParamBuilder size(Point point) {
        return setWidth(point.x).setHeight(point.y);
    }

    public final ViewGroupLayoutParamBuilder matchHeight() {
        return setWidth(ViewGroup.LayoutParams.WRAP_CONTENT).setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Not final, so RelativeLayoutParamBuilder can narrow its return type.
     */
    public ViewGroupLayoutParamBuilder wrap() {
        return setWidth(ViewGroup.LayoutParams.WRAP_CONTENT).setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * The unboxing here cannot meet null, because the constructor sets both fields.
     */
    public int getWidth() { return width; }
    public ViewGroupLayoutParamBuilder setWidth(int width) { this.width = width; return this; }
    public int getHeight() { return height; }
    public ViewGroupLayoutParamBuilder setHeight(int height) { this.height = height; return this; }
}
