/*
 * Shows one comic book's cover image and zip file path above a delete button, and removes that
 * book from the shared ComicBooks collection when delete is pressed. The views are built in
 * createChildViews, and addEvent, called from the constructor, needs deleteButton to exist
 * already. setData must run before a delete press so the handler has a book to remove.
 */
package asia.sejong.comicpal.viewer.bookshelf;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import asia.sejong.Messages;
import asia.sejong.android.common.ui.util.BitmapUtil;
import asia.sejong.android.common.ui.viewer.layout.RelativeLayoutViewer;
import asia.sejong.android.common.ui.viewer.layout.builder.RelativeLayoutParamBuilder;
import asia.sejong.comicpal.ComicpalContext;
import asia.sejong.comicpal.data.ComicBook;
import asia.sejong.comicpal.data.ComicBooks;

import java.io.IOException;

public class BookDetailViewer extends RelativeLayoutViewer {
	private static final String TAG = BookDetailViewer.class.getName();
	
	private ImageView pyoziImage;
	private TextView pathInfo;
	private Button deleteButton;
	private ComicBook comicBook;
	
	public BookDetailViewer(Context context) {
		super(context);
		addEvent();
	}
	
	@Override
	protected void createChildViews(Context context) {
		// The button is created and given an id first so pathInfo can be placed above it, and
		// pathInfo gets its id before the image refers to it; reordering these blocks would make
		// the relative rules point at ids not yet assigned.
		deleteButton = new Button(context);
		deleteButton.setText(Messages.BUTTON_DELETE);
		deleteButton.setId(getApplication().getNextResId());
		deleteButton.setLayoutParams(RelativeLayoutParamBuilder.newInstance().alignParentBottom().centerHoizontal().wrap().build());
		getParent().addView(deleteButton);
		
		pathInfo = new TextView(context);
		pathInfo.setId(getApplication().getNextResId());
		pathInfo.setLayoutParams(RelativeLayoutParamBuilder.newInstance().above(deleteButton.getId()).centerHoizontal().wrap().build());
		getParent().addView(pathInfo);
		
		pyoziImage = new ImageView(context);
		pyoziImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// The image stretches between the parent's top and the path text, so the cover takes
		// whatever height the button and path line leave.
		pyoziImage.setLayoutParams(RelativeLayoutParamBuilder.newInstance().above(pathInfo.getId()).alignParentTop().centerHoizontal().matchBoth().build());
		getParent().addView(pyoziImage);
	}

	@Override
	public void setData(Object data) throws IOException {
		// Passing anything other than a ComicBook fails here with a ClassCastException; the stored
		// book is the one the delete handler removes.
		this.comicBook = (ComicBook) data;
		pathInfo.setText(comicBook.getZipFilePath());
		pyoziImage.setImageBitmap(comicBook.loadPyozi(getContext()));
	}

	@Override
	public boolean consumeBackPress() {
		// The cover bitmap is released on back, and false is returned so the containing viewer
		// still handles the press itself.
		BitmapUtil.destroyBitmap(pyoziImage);
		return false;
	}
	
	private void addEvent() {
		deleteButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ComicpalContext domainContext = getApplication().getDomainContext(ComicpalContext.class);
				ComicBooks comicBooks = domainContext.getComicBooks();
				// If setData has never been called, comicBook is still null when this runs.
				comicBooks.remove(comicBook);
				
			}
		});
	}
}
