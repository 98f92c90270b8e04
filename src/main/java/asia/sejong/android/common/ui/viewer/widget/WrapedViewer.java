/*
 * Adapts an existing View into a CommonViewer so it can be passed to addViewer: the constructor
 * stores the view, and createUI hands that same view back instead of building a new one.
 */
package asia.sejong.android.common.ui.viewer.widget;

import android.content.Context;
import android.view.View;

import asia.sejong.android.common.ui.viewer.CommonViewer;

public class WrapedViewer extends CommonViewer {
    private WrapedViewer(Context context, View view) {
        super(context);
        setView(view);
    }

    public final static WrapedViewer newInstance(Context context, View view) {
        return new WrapedViewer(context, view);
    }

    @Override
    protected View createUI(Context context) {
        return getView();
    }
}
