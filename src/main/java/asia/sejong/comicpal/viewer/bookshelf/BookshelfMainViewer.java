/*
 * Hosts the bookshelf tab by stacking a message page, a detail page, the book grid and a wait
 * layer in one frame, showing one at a time with bringChildToFront. The constructor starts a
 * Command that deserializes the domain context while the wait layer is shown. It then fills the
 * grid or the empty message, registers a listener that repeats that fill on every collection
 * change, and starts the ad-removal purchase check. Long-pressing a grid cell opens the detail
 * page, and back returns to the grid. Activity results are handed to the current InappPurchaser.
 */
package asia.sejong.comicpal.viewer.bookshelf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import asia.sejong.Messages;
import asia.sejong.android.common.data.Status;
import asia.sejong.android.common.thread.command.Command;
import asia.sejong.android.common.thread.command.UICommand;
import asia.sejong.android.common.ui.dialog.ExceptionDialogBuilder;
import asia.sejong.android.common.ui.viewer.CommonViewer;
import asia.sejong.android.common.ui.viewer.layout.FrameLayoutViewer;
import asia.sejong.android.common.ui.viewer.layout.builder.FrameLayoutParamBuilder;
import asia.sejong.android.common.ui.viewer.widget.WaitMessageViewer;
import asia.sejong.android.common.util.DpUtil;
import asia.sejong.comicpal.AppConfiguration;
import asia.sejong.comicpal.ComicpalContext;
import asia.sejong.comicpal.data.ComicBook;
import asia.sejong.comicpal.data.ComicBooks;
import asia.sejong.comicpal.data.listener.ComicBooksPropertyChangeListener;
import asia.sejong.comicpal.viewer.util.admob.InappPurchaser;
import asia.sejong.comicpal.viewer.util.admob.InappPurchaserListener;

import java.io.IOException;

public class BookshelfMainViewer extends FrameLayoutViewer {
	private static final String TAG= BookshelfMainViewer.class.getName();
	
	private CommonViewer defaultMessageViewer;
	private TextView textView;
	private WaitMessageViewer waitMessageViewerLayer;
	private InappPurchaser inappPurchaser;
	
	private BookshelfViewer bookshelfViewer;
	private BookDetailViewer bookDetailViewer;
	
	public BookshelfMainViewer(Context context) {
		super(context);
		loadBookshelf();
	}

	@Override
	protected void createChildViews(Context context) {
		// Each page fills the whole frame with a white background; in a frame layout later
		// children draw over earlier ones, so the wait layer added last starts out covering the
		// rest.
		defaultMessageViewer = createDefaultMessageViewer(context);
		defaultMessageViewer.getView().setLayoutParams(FrameLayoutParamBuilder.newInstance().matchBoth().build());
		defaultMessageViewer.getView().setBackgroundColor(Color.WHITE);
		addViewer(defaultMessageViewer);
		
		bookDetailViewer = new BookDetailViewer(context);
		bookDetailViewer.getView().setLayoutParams(FrameLayoutParamBuilder.newInstance().matchBoth().build());
		bookDetailViewer.getView().setBackgroundColor(Color.WHITE);
		addViewer(bookDetailViewer);
		
		bookshelfViewer = createBookshelfViewer(context);
		bookshelfViewer.getView().setLayoutParams(FrameLayoutParamBuilder.newInstance().matchBoth().build());
		bookshelfViewer.getView().setBackgroundColor(Color.WHITE);
		addViewer(bookshelfViewer);
		
		waitMessageViewerLayer = new WaitMessageViewer(getContext());
		waitMessageViewerLayer.setWaitMessage(Messages.loading);
		addViewer(waitMessageViewerLayer);
	}
	
	
	// load bookshelf data
	private void loadBookshelf() {
		// The steps run in order: deserialize first so the collection is loaded, update to draw it
		// once, then attach the listener so later changes redraw, and finally the purchase check.
		getApplication().run(new Command("BookshelfMainViewer.loadBookshelf") {
			
			@Override
			public Status executeTask() {
				ComicpalContext domainContext = getApplication().getDomainContext(ComicpalContext.class);
				domainContext.deserialize(waitMessageViewerLayer);
				update(domainContext.getComicBooks());
				domainContext.getComicBooks().addComicBooksChangeListener(createComicBooksChangeListener());
				checkRemoveAd(domainContext.getAppConfiguration());
				return Status.OK;
			}
		});
	};
	/**
	 * An existing purchaser is disposed before a new one is made. Each of the three callbacks
	 * disposes the purchaser once its answer arrives, whether that is the ad-removal check, a
	 * purchase result or an error.
	 */
	private void checkRemoveAd(final AppConfiguration appConfiguration) {
		if(inappPurchaser != null) {
			inappPurchaser.dispose(true);
			inappPurchaser = null;
		}
		inappPurchaser = new InappPurchaser();
		inappPurchaser.checkInappPurchase(getContext(), new InappPurchaserListener() {
			@Override
			public void finishedPurchaseRemoveAdCheck(boolean isRemoveAd) {
				// 광고 제거 여부를 저장함.
				appConfiguration.setRemoveAd(isRemoveAd);
				inappPurchaser.dispose(true);
			}

			@Override
			public void finishedPurchaseRemoveAd(boolean purchased) {
				// 구매의 성공/실패 여부임. 성공할 경우 purchased값이 true가 됨.
				inappPurchaser.dispose(true);
			}

			@Override
			public void error(Throwable cause) {
				inappPurchaser.dispose(true);
			}
		});
	}
	
	/**
	 * Protected so a subclass can supply a different grid; the long-click listener built here is
	 * what opens the detail page.
	 */
	protected BookshelfViewer createBookshelfViewer(Context context) {
		return new BookshelfViewer(context, createOnItemLongClickListener());
	}
	@Override
	public String getTitle() {
		return Messages.TAB_TITLE_MANHWABANG;
	}

	/**
	 * The TextView is kept in a field because update later writes the empty-collection message
	 * into it.
	 */
	protected CommonViewer createDefaultMessageViewer(Context context) {
		return new CommonViewer(context) {
			@Override
			protected View createUI(Context context) {
				textView = new TextView(context);
				textView.setGravity(Gravity.CENTER);
				DpUtil.setGuideMessageTextSize(textView);
				return textView;
			}
		};
	}
	
	/**
	 * The view changes run inside a UICommand, which is the same path used for the first fill and
	 * for every change event. An empty collection shows the message page; otherwise the grid comes
	 * to front and gets a new adapter built from the current book collection.
	 */
	private void update(final ComicBooks comicBooks) {
		getApplication().run(new UICommand("BookshelfMainViewer.update") {
			
			@Override
			public Status executeTask() {
				if(comicBooks.isEmpty()) {
					bringChildToFront(defaultMessageViewer);
					textView.setText(Messages.registered_comics_not_found);
				} else {
					bringChildToFront(bookshelfViewer);
					bookshelfViewer.createAdapter(comicBooks.getComicBookCollection());
				}
				return Status.OK;
			}
		});
	}

	@Override
	public boolean consumeBackPress() {
		boolean consumed = false;
		// Back is consumed only while the detail page is in front, by returning to the grid; on
		// any other page false lets the caller handle it.
		if(getFrontLocatedViewer() == bookDetailViewer) {
			bringChildToFront(bookshelfViewer);
			consumed = true;
		}
		return consumed;
	}

	@Override
	public void onPause(boolean finished) {
		// Only the grid receives pause and resume, since it is the page holding many cover
		// bitmaps.
		bookshelfViewer.onPause(finished);
	}
	
	@Override
	public void onResume() {
		bookshelfViewer.onResume();
	}
	
	private ComicBooksPropertyChangeListener createComicBooksChangeListener() {
		return new ComicBooksPropertyChangeListener() {
			
			@Override
			public void comicBooksPropertyChanged() {
				ComicpalContext domainContext = getApplication().getDomainContext(ComicpalContext.class);
				update(domainContext.getComicBooks());
			}
		};
	}
	
	private AdapterView.OnItemLongClickListener createOnItemLongClickListener() {
		return new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// Each grid cell's tag is expected to be its BookshiefViewItemViewer, which knows
				// the book it shows.
				ComicBook comicBook = ((BookshiefViewItemViewer) view.getTag()).getComicBook();
				boolean result = false;
				// If loading the cover throws an IOException, an error dialog is shown, the detail
				// page is not brought forward, and false reports the long press as unhandled.
				try {
					bookDetailViewer.setData(comicBook);
					bringChildToFront(bookDetailViewer);
					result = true;
				} catch (IOException e) {
					ExceptionDialogBuilder.newInstance(getContext(), e).build().show();
					result = false;
				}
				return result;
			}
		};
	}


	// onActivityResult 처리부분
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Returns false when no purchaser has been created yet, otherwise whether the purchaser
		// handled the result.
		boolean flag = false;
		if(inappPurchaser != null) {
			flag = inappPurchaser.handleActivityResult(requestCode, resultCode, data);
		}
		return flag;
	}
}
