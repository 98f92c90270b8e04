/*
 * Supplies one screen-sized image row per page of a comic book. Page bitmaps are decoded in
 * Commands on the adapter's own executor and attached in a UICommand. getView reports each
 * position it builds as the current page, tags the row with that position, and queues the decode.
 * close clears the listeners, closes the book's zip and shuts the executor down; after that,
 * getView queues no decodes.
 */
package asia.sejong.comicpal.viewer.comic;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import asia.sejong.android.common.GayaApplication;
import asia.sejong.android.common.data.Status;
import asia.sejong.android.common.thread.command.Command;
import asia.sejong.android.common.thread.command.UICommand;
import asia.sejong.android.common.thread.command.executor.BitmapLoadCommandExecutor;
import asia.sejong.android.common.ui.util.BitmapUtil;
import asia.sejong.android.common.ui.view.DynamicSizeImageView;
import asia.sejong.android.common.ui.viewer.layout.builder.AbsListLayoutParamBuilder;
import asia.sejong.comicpal.data.ComicBook;
import asia.sejong.comicpal.viewer.comic.listener.CurrentPageChangeListener;

import java.io.Closeable;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class VeritcalComicViewAdapter extends BaseAdapter implements Closeable {
	private static final String TAG = VeritcalComicViewAdapter.class.getName();
	private static final boolean D = false;
	
	private ComicBook comicBook;
	private GayaApplication application;

	private BitmapLoadCommandExecutor bitmapLoadCommandExecutor;

	public VeritcalComicViewAdapter(ComicBook comicBook, GayaApplication application) {
		this.comicBook = comicBook;
		this.application = application;
		bitmapLoadCommandExecutor = BitmapLoadCommandExecutor.newInstance(1, 3);
		bitmapLoadCommandExecutor.setName("BitmapLoadCommandExecutor");
	}
	
	public static VeritcalComicViewAdapter create(ComicBook comicBook, GayaApplication application) {
		return new VeritcalComicViewAdapter(comicBook, application);
	}

	@Override
	public int getCount() {
		// The count follows the book's total page count, which can change while reading;
		// notifyDataSetChanged refreshes the list when it does.
		return comicBook.getTotalPageCount();
	}

	@Override
	public final Bitmap getItem(int position) {
		// No item object is offered; page images reach rows only through the background load in
		// getView.
		return null;
	}

	private Bitmap getBitmap(int position) {
		try {
			// Pages are read only while the zip is enabled; a closed book or a decode error
			// returns null, and a null bitmap posts nothing.
			if (comicBook.isZipFileEnabled()) {
				return comicBook.getImage(position);
			}
		}
		catch (Throwable e) {
			//pass
		}
		return null;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Every row built reports its position, so the last row built becomes the current page:
		// scrolling down to build row 7 reports 7, and scrolling back up to build row 3 reports 3.
		if (currentPageChangeListener != null) {
			currentPageChangeListener.currentPageChanged(position);
		}
		View rowView = convertView;
		if (rowView == null) {
			// A recycled row is reused; a new DynamicSizeImageView is made only when none is
			// handed in.
			rowView = new DynamicSizeImageView(parent.getContext());
		}
		// Each row is given the full screen size, so one page fills one screen before its image
		// arrives.
		AbsListLayoutParamBuilder builder = (AbsListLayoutParamBuilder) AbsListLayoutParamBuilder.newInstance().size(getApplication().getScreenSize());
		rowView.setLayoutParams(builder.build());
		// The row remembers the page it shows now, so a late decode for an earlier page is dropped.
		rowView.setTag(position);
		attachBitmapInBackgroundProcess(position, (ImageView) rowView);
		return rowView;
	}

	protected final void attachBitmapInBackgroundProcess(final int position, final ImageView imageView) {
		// Once close has cleared the executor, rows still get built but no decode is queued for
		// them.
		if (bitmapLoadCommandExecutor != null) {
			bitmapLoadCommandExecutor.run(new Command("attachBitmapInBackground") {
				@Override
				protected Status executeTask() throws Throwable {
					final Bitmap bitmap = getBitmap(position);
					if (bitmap != null) {
						application.run(new UICommand("VeritcalComicViewAdapter.attachBitmapInBackground") {
							@Override
							public Status executeTask() {
								// The book may have closed between decoding and this UI step, or
								// the row may show another page now. Then the bitmap is destroyed
								// instead of shown; a closed book also destroys the view's image.
								try {
									if (comicBook.isZipFileEnabled() && Integer.valueOf(position).equals(imageView.getTag())) {
										imageView.setImageBitmap(bitmap);
									}
									else {
										BitmapUtil.destroyBitmapOnly(bitmap);
									}
									if (!comicBook.isZipFileEnabled()) {
										BitmapUtil.destroyBitmap(imageView);
									}
								}
								catch (Throwable t) {}
								return Status.OK;
							}
						});
					}
					return Status.OK;
				}
			});
		}
	}
	
	@Override
	public final long getItemId(int position) {
		return position;
	}
	@Override
	public final void notifyDataSetChanged() {
		// The base notification is posted through a UICommand, like the other view updates in this
		// adapter.
		getApplication().run(new UICommand("VeritcalComicViewAdapter.notifyDataSetChanged") {
			@Override
			protected Status executeTask() throws Throwable {
				VeritcalComicViewAdapter.super.notifyDataSetChanged();
				return Status.OK;
			}
		});
	}
	
	public final ComicBook getComicBook() {
		return comicBook;
	}

	@Override
	public final void close() throws IOException {
		// Listeners are detached first, so rows built while closing report no page and page-count
		// changes no longer reach the viewer.
		currentPageChangeListener = null;
		comicBook.setComicBookPageCountChangedListener(null);
		if (comicBook.isZipFileEnabled()) {
			try {
				comicBook.close();
			}
			catch (Throwable t) {
				// pass
			}
		}
		if (bitmapLoadCommandExecutor != null) {
			// The field is cleared before waiting, so rows built meanwhile queue no loads. Shutting
			// down lets its thread end once queued loads are done.
			BitmapLoadCommandExecutor tmpBitmapLoadThreadExecutor = bitmapLoadCommandExecutor;
			bitmapLoadCommandExecutor = null;
			tmpBitmapLoadThreadExecutor.shutdown();
			try {
				tmpBitmapLoadThreadExecutor.awaitTermination(0, TimeUnit.SECONDS);
			}
			catch (InterruptedException e) {
				// ignore
			}
		}
	}
	
	protected final GayaApplication getApplication() {
		return application;
	}

	private CurrentPageChangeListener currentPageChangeListener;

	/**
	 * Passing null stops page reports; close does the same.
	 */
	public void setCurrentPageChangeListener(CurrentPageChangeListener currentPageChangeListener) {
		this.currentPageChangeListener = currentPageChangeListener;
	}
}
