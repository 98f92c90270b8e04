/*
 * Builds RelativeLayout params by recording positioning rules in call order and replaying them
 * onto the params at build time, after size and margins. One list holds either a bare verb (an
 * Integer) or a verb with an anchor view id (a KeyValue). The matchWidth shortcuts add common
 * placements and zero all margins, while matchTop and matchBottom also switch the size to
 * WRAP_CONTENT. build and wrap are overridden just to narrow their return types so chains keep the
 * RelativeLayout types.
 */
package asia.sejong.android.common.ui.viewer.layout.builder;

import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class RelativeLayoutParamBuilder extends MarginLayoutParamBuilder {
    public static RelativeLayoutParamBuilder newInstance() {
        return new RelativeLayoutParamBuilder();
    }

    /**
     * Pairs a rule verb with the anchor value passed to addRule(verb, anchor).
     */
    static class KeyValue {
        int key;
        int value;

        public KeyValue(int key, int value) {
            this.key = key;
            this.value = value;
        }

        public static KeyValue newInstance(int key, int value) {
            return new KeyValue(key, value);
        }
    }

    /**
     * Mixed list read back by runtime type in applyParams; repeated rules are kept and added
     * again.
     */
    private List<Object> rules = new ArrayList<>();

    /**
     * Private, so instances come from newInstance.
     */
    private RelativeLayoutParamBuilder() { }

    /**
     * The cast holds because createLayoutParam in this class returns RelativeLayout.LayoutParams.
     */
    @Override
    public final RelativeLayout.LayoutParams build() { return (RelativeLayout.LayoutParams) super.build(); }

    /**
     * The base wrap returns this builder, so the cast holds.
     */
    @Override
    public final RelativeLayoutParamBuilder wrap() { return (RelativeLayoutParamBuilder) super.wrap(); }

    @Override
    protected RelativeLayout.LayoutParams createLayoutParam() {
        return new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void applyParams(ViewGroup.LayoutParams params) {
        super.applyParams(params);
        RelativeLayout.LayoutParams rlParams = (RelativeLayout.LayoutParams) params;
        // Rules reach the params in the order they were recorded; entries of any other type are
        // skipped.
        for (Object object : rules) {
            if (object instanceof Integer) {
                rlParams.addRule((int) object);
            } else if (object instanceof KeyValue) {
                KeyValue kv = (KeyValue) object;
                rlParams.addRule(kv.key, kv.value);
            }
        }
    }

    public RelativeLayoutParamBuilder centerHoizontal() {
        return addRule(RelativeLayout.CENTER_HORIZONTAL);
    }

    public RelativeLayoutParamBuilder alignParentTop() {
        return addRule(RelativeLayout.ALIGN_PARENT_TOP);
    }

    public RelativeLayoutParamBuilder alignParentLeft() {
        return addRule(RelativeLayout.ALIGN_PARENT_LEFT);
    }

    public RelativeLayoutParamBuilder alignParentRight() {
        return addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    }

    public RelativeLayoutParamBuilder alignParentBottom() {
        return addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    }

    /**
     * Places the view above the view with the given id.
     */
    public RelativeLayoutParamBuilder above(int belowResId) {
        return addRule(RelativeLayout.ABOVE, belowResId);
    }

    public RelativeLayoutParamBuilder below(int upperResId) {
        return addRule(RelativeLayout.BELOW, upperResId);
    }

    public RelativeLayoutParamBuilder centerInParent() {
        return addRule(RelativeLayout.CENTER_IN_PARENT);
    }

    /**
     * For rules with no anchor, such as parent alignment or centering.
     */
    public RelativeLayoutParamBuilder addRule(int verb) {
        rules.add(verb);
        return this;
    }

    public RelativeLayoutParamBuilder addRule(int verb, int anchor) {
        rules.add(KeyValue.newInstance(verb, anchor));
        return this;
    }

    /**
     * Aligns to the parent bottom, centers horizontally and zeroes all margins; width stays as set
     * on the builder, MATCH_PARENT by default.
     */
    public RelativeLayoutParamBuilder matchWidthBottom() {
        addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        addRule(RelativeLayout.CENTER_HORIZONTAL);
        margins(0, 0, 0, 0);
        return this;
    }

    /**
     * Places the view above the given view, aligned to the parent left, with all margins zeroed.
     */
    public RelativeLayoutParamBuilder matchWidthAbove(int underResId) {
        addRule(RelativeLayout.ABOVE, underResId);
        addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        margins(0, 0, 0, 0);
        return this;
    }

    public RelativeLayoutParamBuilder matchWidthBelow(int upperResId) {
        addRule(RelativeLayout.BELOW, upperResId);
        addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        margins(0, 0, 0, 0);
        return this;
    }

    public RelativeLayoutParamBuilder matchWidthTop() {
        addRule(RelativeLayout.ALIGN_PARENT_TOP);
        addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        margins(0, 0, 0, 0);
        return this;
    }

    /**
     * Fits the view vertically between two views, below upperResId and above belowResId, aligned
     * left, with no margins.
     */
    public RelativeLayoutParamBuilder matchWidthBelowAndUnder(int upperResId, int belowResId) {
        addRule(RelativeLayout.BELOW, upperResId);
        addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        addRule(RelativeLayout.ABOVE, belowResId);
        margins(0, 0, 0, 0);
        return this;
    }

    /**
     * Switches to WRAP_CONTENT, then aligns left, top and right; aligning both side edges makes
     * RelativeLayout stretch the width while height wraps.
     */
    public RelativeLayoutParamBuilder matchTop() {
        return wrap().alignParentLeft().alignParentTop().alignParentRight();
    }

    /**
     * Same as matchTop but pinned to the parent bottom.
     */
    public RelativeLayoutParamBuilder matchBottom() {
        return wrap().alignParentLeft().alignParentBottom().alignParentRight();
    }
}
