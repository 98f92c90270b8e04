/*
 * Browses the device's file system and opens a selected comic file in the comic viewer. initPath
 * replays directory selections along the canonical form of a start path. doItemSelection moves
 * registration of the selected file to a worker command. UI commands bracket that work: one shows
 * a wait layer first, and another afterwards opens the viewer, refreshes the tapped row and
 * restores the main layer. Directory changes go straight to the given page viewer.
 */
package asia.sejong.comicpal.viewer.navigator.local;

import android.content.Context;

import asia.sejong.Messages;
import asia.sejong.android.common.GayaApplication;
import asia.sejong.android.common.data.Status;
import asia.sejong.android.common.thread.command.Command;
import asia.sejong.android.common.thread.command.UICommand;
import asia.sejong.android.common.ui.dialog.ExceptionDialogBuilder;
import asia.sejong.android.common.ui.viewer.CollectionItemViewer;
import asia.sejong.android.common.util.StringUtil;
import asia.sejong.comicpal.ComicpalContext;
import asia.sejong.comicpal.activity.util.ActivityShowUtil;
import asia.sejong.comicpal.data.ComicBook;
import asia.sejong.comicpal.viewer.navigator.common.FileMainViewer;
import asia.sejong.comicpal.viewer.navigator.common.FileViewer;
import asia.sejong.comicpal.viewer.util.IFile;
import asia.sejong.comicpal.viewer.util.LocalFile;

import java.io.File;
import java.text.MessageFormat;

public class LocalFileMainViewer extends FileMainViewer {

    private static final String TAG = LocalFileMainViewer.class.getName();
    private static final boolean D = false;

    public LocalFileMainViewer(Context context) {
        super(context);
    }

    @Override
    protected FileViewer createFileViewer() {
        return new LocalFileViewer(getContext());
    }

    @Override
    protected void changeDirectory(IFile file, int nextPage, FileViewer fileViewer) {
        // A null page viewer leaves the display unchanged.
        if (fileViewer != null) {
            fileViewer.setCurrentDir(file);
        }
    }

    @Override
    public void initPath(String initPath) {
        // Fallback used when canonicalization throws for any reason, so navigation then starts at
        // the root.
        String canonicalPath = "/";
        try {
            File initFile = new File(initPath);
            canonicalPath = initFile.getCanonicalPath();
        } catch (Throwable e) {
        }
        // Each path from createPaths is opened in turn through itemSelected, with no source row.
        // The walk stops at the first path that does not exist, so navigation ends at the last one
        // that did.
        for (String path : StringUtil.createPaths(canonicalPath)) {
            File file = new File(path);
            if (file.exists() == false) {
                break;
            }
            itemSelected(null, new LocalFile(file));
        }
    }

    @Override
    protected void doItemSelection(CollectionItemViewer<IFile> source,
                                   final IFile selectedFile) throws Throwable {
        final GayaApplication application = getApplication();
        Command command = new Command("LocalFileMainViewer.doItemSelection") {
            @Override
            public Status executeTask() {
                // The wait layer is shown on the UI thread while the registration below runs on
                // the worker.
                UICommand showWaitUICommand = new UICommand(
                        "LocalFileMainViewer.doItemSelection.1") {
                    @Override
                    public Status executeTask() {
                        showWaitLayer(MessageFormat.format(Messages.loading_something,
                                selectedFile.getFileName()));
                        return Status.OK;
                    }
                };
                application.run(showWaitUICommand);
                ComicBook comicBook = null;
                try {
                    ComicpalContext domainContext = application.getDomainContext(ComicpalContext.class);
                    // Registers only unknown files, then looks the book up again so both branches
                    // yield the stored ComicBook.
                    if (domainContext.getComicBook(selectedFile) == null) {
                        domainContext.addComicBook(selectedFile);
                    }
                    comicBook = domainContext.getComicBook(selectedFile);
                } catch (final Throwable t) {
                    UICommand errorUICommand = new UICommand(
                            "LocalFileMainViewer.doItemSelection.3") {
                        @Override
                        public Status executeTask() {
                            ExceptionDialogBuilder.newInstance(
                                    getContext(), t).build().show();
                            return Status.OK;
                        }
                    };
                    application.run(errorUICommand);
                } finally {
                    // A final copy is needed so the anonymous UI command can capture the result.
                    final ComicBook loadedComicBook = comicBook;
                    UICommand finalUICommand = new UICommand(
                            "LocalFileMainViewer.doItemSelection.4") {
                        @Override
                        public Status executeTask() {
                            if (loadedComicBook != null) {
                                ActivityShowUtil.showComicViewActivity(getContext(), loadedComicBook);
                                // Rebinding the tapped row lets it show the registered label for
                                // the comic just added.
                                if (source instanceof LocalFileViewItemViewer) {
                                    LocalFileViewItemViewer iv = (LocalFileViewItemViewer) source;
                                    iv.setItem(selectedFile);
                                }
                            }
                            // Runs whether or not loading succeeded, taking down the wait layer
                            // shown earlier.
                            showMainLayer();
                            return Status.OK;
                        }
                    };
                    application.run(finalUICommand);
                }
                return Status.OK;
            }
        };
        application.run(command);
    }
}
