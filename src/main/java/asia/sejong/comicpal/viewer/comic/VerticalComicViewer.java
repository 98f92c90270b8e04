/*
 * Shows a comic as a vertically scrolling ListView of page rows, with the adapter built by the
 * overridable createAdapter so subclasses can supply other row types. init attaches the adapter
 * and jumps to the book's saved page. After that, scrolling writes the first visible row back into
 * the book, and the scroll and page-turn calls move the list. Bitmaps of ImageView rows are freed
 * when rows are recycled, and on a finishing pause for rows still on screen.
 */
package asia.sejong.comicpal.viewer.comic;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import asia.sejong.android.common.assertion.Assertion;
import asia.sejong.android.common.io.IOUtil;
import asia.sejong.android.common.ui.util.BitmapUtil;
import asia.sejong.android.common.ui.viewer.CommonViewer;
import asia.sejong.comicpal.data.ComicBook;
import asia.sejong.comicpal.data.type.PageReadingDirection;
import asia.sejong.comicpal.viewer.comic.gesture.ComicViewGestureListener;
import asia.sejong.comicpal.viewer.comic.gesture.TouchLocation;
import asia.sejong.comicpal.viewer.comic.listener.CurrentPageChangeListener;

public class VerticalComicViewer extends CommonViewer {
	protected static final String TAG = VerticalComicViewer.class.getName();

	private ComicViewerListView listView;
	private VeritcalComicViewAdapter adapter;

	public VerticalComicViewer(Context context) {
		super(context);

		// addEvent dereferences listView, so listView must already exist when the constructor
		// reaches this call.
		addEvent();
	}

	@Override
	final protected View createUI(Context context) {
		listView = new ComicViewerListView(context);

		listView.smoothScrollToPosition(100);
		listView.setBackgroundColor(Color.WHITE);
		// A zero divider height stacks the pages with no gap between rows.
		listView.setDividerHeight(0);

		return listView;
	}

	/**
	 * This must run before notifyDataSetChanged and setCurrentPageChangeListener, because both
	 * dereference adapter.
	 */
	final public void init(ComicBook comicBook) {
		adapter = createAdapter(comicBook);
		Assertion.isNotNull(adapter);

		listView.setAdapter(adapter);

		int currentPagePosition = comicBook.getCurrentPagePosition();
		changeCurrentPage(currentPagePosition);
	}

	final public void setComicViewGestureListener(ComicViewGestureListener listener) {
		listView.setComicViewGestureListener(listener);
	}

	public void notifyDataSetChanged() {
		adapter.notifyDataSetChanged();
	}

	protected VeritcalComicViewAdapter createAdapter(ComicBook comicBook) {
		return VeritcalComicViewAdapter.create(comicBook, getApplication());
	}

	private void addEvent() {
		listView.setRecyclerListener(new AbsListView.RecyclerListener() {
			@Override
			public void onMovedToScrapHeap(View view) {
				if (view instanceof ImageView) {
					// Only ImageView rows are freed, so any other row type in the list is left
					// alone.
					BitmapUtil.destroyBitmap((ImageView) view);
				}
			}
		});

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (adapter != null) {
					ComicBook book = adapter.getComicBook();
					if (book != null) {
						// The book is locked while its position is written. The stored value is
						// the list row index, which counts every row the adapter returns.
						synchronized (book) {
							book.setCurrentPagePosition(firstVisibleItem);
						}
					}
				}
			}
		});
	};

	final public void scrollUp(TouchLocation tl) {
		listView.scrollUp(tl);
	}

	final public void scrollDown(TouchLocation tl) {
		listView.scrollDown(tl);
	}

	final public void changePageTurnDirection(PageReadingDirection pageTurnDirection) {
		// This moves one row from the first visible one: if row 5 is at the top, LEFT_TO_RIGHT
		// selects row 4 and the other direction selects row 6.
		int position = listView.getPositionForView(listView.getChildAt(0));

		if (pageTurnDirection == PageReadingDirection.LEFT_TO_RIGHT) {
			position -= 1;
		} else {
			position += 1;
		}

		changeCurrentPage(position);
	}

	final public void changeCurrentPage(int position) {
		// An offset of 0 puts the top edge of the row at the top of the list.
		listView.setSelectionFromTop(position, 0);
	}

	@Override
	public void onPause(boolean isFinishing) {
		if (isFinishing) {
			IOUtil.closeStream(adapter);

			// Rows still on screen never reach the scrap heap, so their bitmaps are freed here
			// instead.
			for (int i = 0; i < listView.getChildCount(); i++) {
				View view = listView.getChildAt(i);
				if (view instanceof ImageView) {
					BitmapUtil.destroyBitmap((ImageView) view);
				}
			}
		}
	}

	public void setCurrentPageChangeListener(CurrentPageChangeListener currentPageChangeListener) {
		adapter.setCurrentPageChangeListener(currentPageChangeListener);
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Returns false to say no result was handled; subclasses override it to claim one.
		return false;
	}
}
