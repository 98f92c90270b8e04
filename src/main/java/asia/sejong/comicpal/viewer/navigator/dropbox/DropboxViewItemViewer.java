/*
 * Binds a Dropbox entry to a list row. When a file of the same name is in the comicpal path, the
 * row adds a note, with a different text when that file's size differs from the remote size.
 */
package asia.sejong.comicpal.viewer.navigator.dropbox;

import android.annotation.SuppressLint;
import android.content.Context;

import asia.sejong.Messages;
import asia.sejong.comicpal.viewer.navigator.common.FileViewItemViewer;
import asia.sejong.comicpal.viewer.navigator.common.NavigatorConstants;
import asia.sejong.comicpal.viewer.util.IFile;

@SuppressLint("ViewConstructor")
public class DropboxViewItemViewer extends FileViewItemViewer {
    public DropboxViewItemViewer(Context context) {
        super(context);
    }

    @Override
    public void setItem(IFile file) {
        String desc = null;
        this.file = file;
        icon.setImageBitmap(getIcon(getIconPath()));
        fileNameView.setText(getFileName());
        if (NavigatorConstants.containsInComicpalPath(getFileName())) {
            // Compares the local copy's size with the remote entry's byte count.
            if (NavigatorConstants.sizeMismatch(getFileName(), file.getBytes())) {
                desc = Messages.file_exist_but_size_mismatch;
            } else {
                desc = Messages.file_exist;
            }
            // Rows are reused, so the description view is attached only while detached, because
            // adding a view that already has a parent throws. The else branch detaches it for
            // entries that have no local copy.
            if (descView.getParent() == null) {
                verLinerLayout.addView(descView);
            }
            descView.setText(desc);
        } else {
            if (descView.getParent() != null) {
                verLinerLayout.removeView(descView);
            }
        }
    }
}
