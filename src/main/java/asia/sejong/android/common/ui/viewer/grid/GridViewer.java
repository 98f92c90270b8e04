/*
 * Presents a typed collection in a GridView. createUI builds the grid, and the adapter setter and
 * getter both go straight to that grid, so the view held by the base viewer is the only place the
 * adapter lives.
 */
package asia.sejong.android.common.ui.viewer.grid;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.GridView;

import asia.sejong.android.common.ui.viewer.CollectionViewer;
import asia.sejong.android.common.ui.viewer.CollectionViewerAdapter;

public abstract class GridViewer<T> extends CollectionViewer<T> {
	public GridViewer(Context context) {
		super(context);
	}

	public GridView getGridView() {
		return (GridView) getView();
	}

	@Override
	protected View createUI(Context context) {
		GridView uiView = new GridView(context);
		// The number of columns follows the available width.
		uiView.setNumColumns(GridView.AUTO_FIT);
		// Gaps of 9 pixels between rows and between columns, the same on both axes.
		uiView.setVerticalSpacing(9);
		uiView.setHorizontalSpacing(9);
		uiView.setColumnWidth(-1);
		uiView.setGravity(Gravity.CENTER);
		return uiView;
	}

	@Override
	protected final void setAdapter(CollectionViewerAdapter<T> adapter) {
		((GridView) getView()).setAdapter(adapter);
	}

	@Override
	public CollectionViewerAdapter<T> getAdapter() {
		// The cast is unchecked. It holds when the grid's adapter was set through setAdapter
		// above.
		return (CollectionViewerAdapter<T>) ((GridView) getView()).getAdapter();
	}
}
