/*
 * Lists the entries of one Dropbox directory for the file navigator pager. Each entry is shown
 * through the row viewer that marks comics already present locally.
 */
package asia.sejong.comicpal.viewer.navigator.dropbox;

import android.content.Context;

import asia.sejong.android.common.ui.viewer.CollectionItemViewer;
import asia.sejong.comicpal.util.share.dropbox.EntryUtil;
import asia.sejong.comicpal.viewer.navigator.common.FileViewer;
import asia.sejong.comicpal.viewer.navigator.common.NavigatorConstants;
import asia.sejong.comicpal.viewer.util.EntryFile;
import asia.sejong.comicpal.viewer.util.IFile;

import com.dropbox.client2.DropboxAPI;

import java.util.ArrayList;
import java.util.Collection;

public class DropboxViewer extends FileViewer {

    public DropboxViewer(Context context) {
        super(context);
    }

    @Override
    protected final CollectionItemViewer<IFile> createItemViewer(Context context) {
        return new DropboxViewItemViewer(context);
    }

    @Override
    protected Collection<IFile> getEntries(IFile currentDir) {
        // Reads the children already held in the directory entry and keeps only comic extensions.
        // No network call happens here, which is why changeDirectory first fetches entries whose
        // contents are null.
        ArrayList<DropboxAPI.Entry> entryFiles = EntryUtil.getFiles((DropboxAPI.Entry) currentDir.getContent(),
                NavigatorConstants.COMICPAL_FILE_EXTS);
        // Presized to the filtered count, since every filtered entry becomes exactly one
        // EntryFile.
        ArrayList<IFile> files = new ArrayList<IFile>(entryFiles.size());
        for (DropboxAPI.Entry entry : entryFiles) {
            files.add(new EntryFile(entry));
        }
        return files;
    }
}
