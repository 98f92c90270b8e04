/*
 * Displays comic books as a grid of BookshiefViewItemViewer cells. createUI sets the column width
 * and spacing from the screen size. A tap spins the cell and then opens the reader, or removes the
 * book if its zip file is gone; long presses go to the listener passed in by the caller. Cells are
 * reset to their loading state, which frees their bitmaps, when the grid recycles them and when
 * the viewer is paused with finished set.
 */
package asia.sejong.comicpal.viewer.bookshelf;

import android.content.Context;
import android.graphics.Point;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;

import asia.sejong.Messages;
import asia.sejong.android.common.io.IOUtil;
import asia.sejong.android.common.ui.dialog.MessageDialogBuilder;
import asia.sejong.android.common.ui.util.AnimationListenerAdapter;
import asia.sejong.android.common.ui.util.AnimationUtil;
import asia.sejong.android.common.ui.viewer.CollectionItemViewer;
import asia.sejong.android.common.ui.viewer.grid.GridViewer;
import asia.sejong.comicpal.ComicpalContext;
import asia.sejong.comicpal.activity.util.ActivityShowUtil;
import asia.sejong.comicpal.data.ComicBook;
import asia.sejong.comicpal.data.ComicBooks;

import java.util.Comparator;

public class BookshelfViewer extends GridViewer<ComicBook> {
	@SuppressWarnings("unused")
	private static final String TAG = BookshelfViewer.class.getName();
	private GridView gridView;
	
	public BookshelfViewer(Context context, AdapterView.OnItemLongClickListener onItemLongClickListener) {
		super(context);
		// gridView is assigned in createUI, which has to have run by this point.
		// onItemClickListener is a field initializer, and those run before this constructor body,
		// so it is no longer null here.
		gridView.setOnItemClickListener(onItemClickListener);
		gridView.setOnItemLongClickListener(onItemLongClickListener);
		gridView.setRecyclerListener(new AbsListView.RecyclerListener() {
			@Override
			public void onMovedToScrapHeap(View view) {
				// A recycled view may carry no item viewer tag, so null is checked before
				// resetting it.
				BookshiefViewItemViewer itemViewer = (BookshiefViewItemViewer) view.getTag();
				if(itemViewer != null) {
					itemViewer.showLoadingViewer();
				}
			}
		});
	}
	
	@Override
	protected View createUI(Context context) {
		gridView = (GridView) super.createUI(context);
		
		Point screenSize = getApplication().getScreenSize();
		int willSetCellWidthPx = BookshelfUtil.getBookShelfCellWidthPx(screenSize, getApplication());
		
		// The leftover width after whole cells is spread as vertical spacing. For example, a 1920
		// px wide screen whose shorter side is 1080 has 540 px cells, 1920 % 540 = 300 and 1920 /
		// 540 = 3 columns, so the spacing is 100; in portrait 1080 % 540 = 0.
		int modulorPx = screenSize.x % willSetCellWidthPx;
		// A leftover below 3 px is treated as none, so no spacing is added.
		if(modulorPx < 3) {
			gridView.setVerticalSpacing(0);
		} else {
			int numOfColumn = (screenSize.x / willSetCellWidthPx);
			gridView.setVerticalSpacing((modulorPx) / numOfColumn);
		}
		gridView.setHorizontalSpacing(0);
		gridView.setColumnWidth(willSetCellWidthPx);
		gridView.setBackgroundColor(0x77339922);
		gridView.setGravity(Gravity.CENTER);
		gridView.setPadding(0, 0, 0, 0);
		return gridView;
	}
	
	@Override
	protected CollectionItemViewer<ComicBook> createItemViewer(Context context) {
		return new BookshiefViewItemViewer(context);
	}

	@Override
	public void onPause(boolean finished) {
		// Only visible children are walked, because getChildCount of a grid counts just the views
		// currently laid out; with finished false nothing happens.
		if(finished) {
			// 뷰어의 onPause상태면, 화면을 가린 상태이므로 비트맵을 모두 내려준다.
			for(int index=0; index<gridView.getChildCount(); index++) {
				View childView = gridView.getChildAt(index);
				if(childView.getTag() instanceof BookshiefViewItemViewer) {
					BookshiefViewItemViewer thumbnailViewer = (BookshiefViewItemViewer) childView.getTag();
					thumbnailViewer.showLoadingViewer();
				}
			}
		}
	}
	
	@Override
	public void onResume() {
	}
	
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
			// The check and navigation wait until the rotation ends. The zip file's existence is
			// tested at that moment, and a missing file brings up an error dialog and removes the
			// book from the shared collection.
			AnimationUtil.rotate3d(view, 350, new AnimationListenerAdapter() {
				public void onAnimationEnd(Animation animation) {
					ComicBook comicBook = ((BookshiefViewItemViewer) view.getTag()).getComicBook();
					if(IOUtil.existFile(comicBook.getZipFilePath())) {
						ActivityShowUtil.showComicViewActivity(getContext(), comicBook);
					} else {
						MessageDialogBuilder.newInstance(getContext(), Messages.ERROR, Messages.file_not_exist).build().show();
						ComicpalContext domainContext = getApplication().getDomainContext(ComicpalContext.class);
						ComicBooks comicBooks = domainContext.getComicBooks();
						comicBooks.remove(comicBook);
					}
				}
			});
			
		}
	};

	@Override
	protected Comparator<ComicBook> createComparator() {
		return null;
	}
}
