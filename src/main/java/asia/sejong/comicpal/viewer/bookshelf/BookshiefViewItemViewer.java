/*
 * Builds one bookshelf cell as a frame holding a loading text layer and a vertical
 * image-plus-label layer, toggled by visibility. setItem loads the cover in a Command, then a
 * UICommand sets the label from the zip file name and shows the image. showLoadingViewer is the
 * reset path used at creation, on recycling and on pause, and it also frees the shown bitmap.
 * imageView, imageLabel, loadingViewer and thumbnailImageViewer are assigned inside the anonymous
 * createChildViews methods, so they exist only after createUI has built the frame.
 */
package asia.sejong.comicpal.viewer.bookshelf;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import asia.sejong.Messages;
import asia.sejong.android.common.data.Status;
import asia.sejong.android.common.thread.command.Command;
import asia.sejong.android.common.thread.command.UICommand;
import asia.sejong.android.common.ui.util.BitmapUtil;
import asia.sejong.android.common.ui.view.DynamicSizeImageView;
import asia.sejong.android.common.ui.viewer.CollectionItemViewer;
import asia.sejong.android.common.ui.viewer.layout.FrameLayoutViewer;
import asia.sejong.android.common.ui.viewer.layout.LinearLayoutViewer;
import asia.sejong.android.common.ui.viewer.layout.builder.AbsListLayoutParamBuilder;
import asia.sejong.android.common.ui.viewer.layout.builder.FrameLayoutParamBuilder;
import asia.sejong.android.common.ui.viewer.layout.builder.LinearLayoutParamBuilder;
import asia.sejong.android.common.ui.viewer.widget.WrapedViewer;
import asia.sejong.android.common.util.DpUtil;
import asia.sejong.android.common.util.StringUtil;
import asia.sejong.comicpal.data.ComicBook;

import java.io.IOException;

@SuppressLint("ViewConstructor")
public class BookshiefViewItemViewer extends CollectionItemViewer<ComicBook> {
	private static final String TAG = BookshiefViewItemViewer.class.getName();
	private static final boolean D = false;
	private ImageView imageView;
	private LinearLayoutViewer thumbnailImageViewer;
	private ComicBook comicBook;
	private WrapedViewer loadingViewer;
	private TextView imageLabel;
	private FrameLayoutViewer frameLayoutViewer;
	
	public BookshiefViewItemViewer(Context context) {
		super(context);
	}
	
	@Override
	public View createUI(Context context) {
		// The anonymous layout subclasses write straight into this cell's fields, which is how the
		// later visibility and image calls reach the inner views.
		frameLayoutViewer = new FrameLayoutViewer(context) {
			@Override
			protected void createChildViews(Context context) {
				TextView textView = new TextView(context);
				textView.setLayoutParams(FrameLayoutParamBuilder.newInstance().matchBoth().build());
				textView.setText(Messages.loading);
				textView.setGravity(Gravity.CENTER);
				textView.setBackgroundColor(0xeebbbbbb);
				// The loading text is added first and the thumbnail layer after it; both fill the
				// frame and visibility decides which one is seen.
				loadingViewer = WrapedViewer.newInstance(context, textView);
				addViewer(loadingViewer);
				
				thumbnailImageViewer = new LinearLayoutViewer(context) {
					@Override
					protected ViewGroup createLayoutView(Context context) {
						LinearLayout linearLayout = (LinearLayout) super.createLayoutView(context);
						linearLayout.setOrientation(LinearLayout.VERTICAL);
						return linearLayout;
					}
					
					@Override
					protected void createChildViews(Context context) {
						imageView = new DynamicSizeImageView(getContext());
						// CENTER_CROP fills the image area and trims the cover's edges instead of
						// leaving bars.
						imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
						imageView.setLayoutParams(LinearLayoutParamBuilder.newInstance().matchBoth().build());
						addViewer(WrapedViewer.newInstance(context, imageView));

						imageLabel = new TextView(context);
						imageLabel.setSingleLine(true);
						imageLabel.setGravity(Gravity.TOP | Gravity.LEFT);
						imageLabel.setLayoutParams(LinearLayoutParamBuilder.newInstance().matchWidth().build());
						addViewer(WrapedViewer.newInstance(context, imageLabel));
					}
				};
				thumbnailImageViewer.getView().setLayoutParams(FrameLayoutParamBuilder.newInstance().matchBoth().build());
				addViewer(thumbnailImageViewer);
			}
		};
		
		// The cell is given the grid's width and height from BookshelfUtil, with 10 dp of padding
		// on every side inside that size.
		DpUtil.setPaddingDp(frameLayoutViewer.getView(), 10, 10, 10, 10);
		Point screenSize = getApplication().getScreenSize();
		int sizeX = BookshelfUtil.getBookShelfCellWidthPx(screenSize, getApplication());
		int sizeY = BookshelfUtil.getBookShelfCellHeightPx(screenSize, getApplication());
		frameLayoutViewer.getView().setLayoutParams(AbsListLayoutParamBuilder.newInstance().size(sizeX, sizeY).build());
		// A new cell starts in the loading state, so nothing of the thumbnail layer shows until
		// setItem finishes.
		showLoadingViewer();
		return frameLayoutViewer.getView();
	}
	
	public ComicBook getComicBook() {
		return comicBook;
	}
	
	@Override	
	public void setItem(final ComicBook comicBook) throws IOException {
		// The book is stored at once, so getComicBook reports the new book even while its cover is
		// still loading.
		this.comicBook = comicBook;
		getApplication().run(new Command("BookshiefViewItemViewer.setItem#1") {
			
			@Override
			protected Status executeTask() throws Throwable {
				final Bitmap pyozi = comicBook.loadPyozi(getContext());
				getApplication().run(new UICommand("BookshiefViewItemViewer.setItem#2") {
					@Override
					public Status executeTask() {
						try {
							// The label is the last path segment without extension, e.g.
							// "/books/vol1.zip" gives "vol1.zip" and then the name with its
							// extension removed; with no slash, lastIndexOf returns -1 and the
							// whole path is used.
							int fileNameStartIndex = comicBook.getZipFilePath().lastIndexOf("/");
							String fileName = comicBook.getZipFilePath().substring(fileNameStartIndex + 1);
							fileName = StringUtil.removeExtension(fileName);
							imageLabel.setText(fileName);
							showThumbnailImageViewer(pyozi);
						} catch(Exception e) {
							showLoadingViewer();
						}
						
						return Status.OK;
					}
				});
				
				return Status.OK;
			}
		});
	}
	private void showThumbnailImageViewer(Bitmap bitmap) {
		// Resetting first frees the previous bitmap before the new one is set, then the loading
		// layer is hidden and the thumbnail shown.
		showLoadingViewer();
		imageView.setImageBitmap(bitmap);
		loadingViewer.setVisibility(View.INVISIBLE);
		thumbnailImageViewer.setVisibility(View.VISIBLE);
	}
	/** 로딩이미지 보여주고 보여주고 있던 bitmap정리함. */
	public void showLoadingViewer() {
		loadingViewer.setVisibility(View.VISIBLE);
		thumbnailImageViewer.setVisibility(View.INVISIBLE);
		BitmapUtil.destroyBitmap(imageView);
	}
}
