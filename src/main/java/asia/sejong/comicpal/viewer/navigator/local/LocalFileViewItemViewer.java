/*
 * Binds a local file to a list row. It sets the icon and name, adds a registered label when the
 * file's path is among the stored comic books, and colours the name red for the sdcard, comicpal
 * and external SD entries.
 */
package asia.sejong.comicpal.viewer.navigator.local;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;

import asia.sejong.Messages;
import asia.sejong.comicpal.ComicpalContext;
import asia.sejong.comicpal.data.ComicBooks;
import asia.sejong.comicpal.viewer.navigator.common.FileViewItemViewer;
import asia.sejong.comicpal.viewer.navigator.common.NavigatorConstants;
import asia.sejong.comicpal.viewer.util.IFile;

import java.io.IOException;

@SuppressLint("ViewConstructor")
public class LocalFileViewItemViewer extends FileViewItemViewer {

    @SuppressWarnings("unused")
    private static final boolean D = false;

    public LocalFileViewItemViewer(Context context) {
        super(context);
    }

    @Override
    public void setItem(IFile file) {
        String desc = null;
        this.file = file;
        String fileName = getFileName();
        icon.setImageBitmap(getIcon(getIconPath()));
        fileNameView.setText(fileName);

        // Looked up on every bind, so a row reflects registrations made since it was last drawn,
        // such as the rebind after opening a comic.
        ComicpalContext domainContext = getApplication().getDomainContext(ComicpalContext.class);
        ComicBooks comicBooks = domainContext.getComicBooks();
        try {
            if (comicBooks.contains(file.getPath())) {
                desc = Messages.registered_comics;
                // Attached only while detached, because a reused row may already hold it and
                // adding a view that has a parent throws.
                if (descView.getParent() == null) {
                    verLinerLayout.addView(descView);
                }
                descView.setText(desc);
            } else {
                if (descView.getParent() != null) {
                    verLinerLayout.removeView(descView);
                }
            }
        } catch (IOException e) {
            // unknown: the row shows no label rather than the previous item's
            verLinerLayout.removeView(descView);
        }
        // Set on every bind so that a reused row that showed a red name goes back to black.
        int color = Color.BLACK;
        if (NavigatorConstants.SDCARD_PATH.equals(getFileName())) {
            color = Color.RED;
        } else if (NavigatorConstants.COMICPAL_PATH.equals(getFileName())) {
            color = Color.RED;
        } else if (NavigatorConstants.EXTERNAL_SD.equals(getFileName())) {
            color = Color.RED;
        }
        fileNameView.setTextColor(color);
    }
}
