/*
 * Builds LinearLayout params, adding optional weight and gravity on top of the inherited size and
 * margins; values never set leave the LinearLayout.LayoutParams defaults in place.
 */
package asia.sejong.android.common.ui.viewer.layout.builder;

import android.view.ViewGroup;
import android.widget.LinearLayout;

public class LinearLayoutParamBuilder extends MarginLayoutParamBuilder {
    public static LinearLayoutParamBuilder newInstance() {
        return new LinearLayoutParamBuilder();
    }

    /**
     * Boxed so null means unset; applyParams copies only the values that were set.
     */
    private Float weight;
    private Integer gravity;

    public LinearLayoutParamBuilder gravity(int gravity) { return setGravity(gravity); }
    public float getWeight() { return weight; }
    public LinearLayoutParamBuilder setWeight(float weight) { this.weight = weight; return this; }
    public int getGravity() { return gravity; }
    public LinearLayoutParamBuilder setGravity(int gravity) { this.gravity = gravity; return this; }

    @Override
    protected void applyParams(ViewGroup.LayoutParams params) {
        // Size and margins go first through the superclass chain, then the LinearLayout-only
        // fields.
        super.applyParams(params);
        // The cast relies on createLayoutParam returning LinearLayout.LayoutParams; any other type
        // throws ClassCastException here.
        LinearLayout.LayoutParams lParam = (LinearLayout.LayoutParams) params;
        if (weight != null) lParam.weight = weight;
        if (gravity != null) lParam.gravity = gravity;
    }

    @Override
    protected LinearLayout.LayoutParams createLayoutParam() {
        return new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
    }
}
