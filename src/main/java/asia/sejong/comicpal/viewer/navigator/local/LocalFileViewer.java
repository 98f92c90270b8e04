/*
 * Lists the comic-relevant files of one local directory for the navigator pager. The files are
 * wrapped as IFile items and shown by the local row viewer.
 */
package asia.sejong.comicpal.viewer.navigator.local;

import android.content.Context;

import asia.sejong.android.common.io.FileUtil;
import asia.sejong.android.common.ui.viewer.CollectionItemViewer;
import asia.sejong.comicpal.viewer.navigator.common.FileViewer;
import asia.sejong.comicpal.viewer.navigator.common.NavigatorConstants;
import asia.sejong.comicpal.viewer.util.IFile;
import asia.sejong.comicpal.viewer.util.LocalFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;

public class LocalFileViewer extends FileViewer {
    public LocalFileViewer(Context context) {
        super(context);
    }

    @Override
    protected final CollectionItemViewer<IFile> createItemViewer(Context context) {
        return new LocalFileViewItemViewer(context);
    }

    @Override
    protected Collection<IFile> getEntries(IFile currentDir) {
        // FileUtil filters the directory's files by the comic extensions. Each File is then
        // wrapped as a LocalFile in the order returned.
        ArrayList<File> localFiles = FileUtil.getFiles((File) currentDir.getContent(),
                NavigatorConstants.COMICPAL_FILE_EXTS);
        ArrayList<IFile> files = new ArrayList<IFile>(localFiles.size());
        for (File file : localFiles) {
            files.add(new LocalFile(file));
        }
        return files;
    }

}
