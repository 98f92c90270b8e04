/*
 * Builds AbsListView layout params for list rows; the MATCH_PARENT by WRAP_CONTENT size made here
 * is replaced on build by the builder's own width and height.
 */
package asia.sejong.android.common.ui.viewer.layout.builder;

import android.widget.AbsListView;

public class AbsListLayoutParamBuilder extends ViewGroupLayoutParamBuilder {
    public static AbsListLayoutParamBuilder newInstance() {
        return new AbsListLayoutParamBuilder();
    }

    @Override
    protected AbsListView.LayoutParams createLayoutParam() {
        // Without any size call, the inherited MATCH_PARENT height overwrites this WRAP_CONTENT,
        // so the built params end up MATCH_PARENT in both directions.
        return new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
    }
}
