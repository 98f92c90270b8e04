/*
 * Collection viewer backed by a ListView: createUI makes the ListView that becomes the viewer's
 * view, and the adapter is stored on and read back from that ListView. The casts to ListView
 * depend on getView returning the view made by createUI.
 */
package asia.sejong.android.common.ui.viewer.list;

import android.content.Context;
import android.view.View;
import android.widget.ListView;

import asia.sejong.android.common.ui.viewer.CollectionViewer;
import asia.sejong.android.common.ui.viewer.CollectionViewerAdapter;

public abstract class ListViewer<T> extends CollectionViewer<T> {
    public ListViewer(Context context) {
        super(context);
    }

    public ListView getListView() {
        return (ListView) getView();
    }

    @Override
    protected final View createUI(Context context) {
        return new ListView(context);
    }

    @Override
    protected final void setAdapter(CollectionViewerAdapter<T> adapter) {
        ((ListView) getView()).setAdapter(adapter);
    }

    @Override
    public CollectionViewerAdapter<T> getAdapter() {
        // Unchecked cast: it holds when the adapter came through setAdapter.
        return (CollectionViewerAdapter<T>)((ListView) getView()).getAdapter();
    }

}
