/*
 * Browses a Dropbox account in the file pager, logging in on demand and loading directory listings
 * off the UI thread. initPath creates the Dropbox client once, then either starts login or loads
 * the requested path. After login, onResume loads the root. setCurrentDir fetches an entry in a
 * worker command and hands it to the page viewer at the given position on the UI thread.
 * onFailInterceptor turns a failed fetch into unwinding the back stack and reporting the reason to
 * the listener. Selecting a file starts a download that uses the same client.
 */
package asia.sejong.comicpal.viewer.navigator.dropbox;

import android.content.Context;

import asia.sejong.android.common.data.Severity;
import asia.sejong.android.common.data.Status;
import asia.sejong.android.common.thread.command.Command;
import asia.sejong.android.common.thread.command.UICommand;
import asia.sejong.android.common.thread.command.executor.CommandExecuteInterceptor;
import asia.sejong.android.common.ui.viewer.CollectionItemViewer;
import asia.sejong.comicpal.util.share.dropbox.Dropbox;
import asia.sejong.comicpal.util.share.dropbox.DropboxEventListener;
import asia.sejong.comicpal.viewer.navigator.common.FileMainViewer;
import asia.sejong.comicpal.viewer.navigator.common.FileViewer;
import asia.sejong.comicpal.viewer.util.EntryFile;
import asia.sejong.comicpal.viewer.util.IFile;

import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.exception.DropboxException;

public class DropboxMainViewer extends FileMainViewer {
    private static final String TAG = DropboxMainViewer.class.getName();

    /**
     * Receives error reports from onFailInterceptor and is handed to the Dropbox client when it is
     * created.
     */
    private DropboxEventListener dropboxEventListener;

    /**
     * Created lazily in initPath and shared by browsing and downloads. It is null until initPath
     * has run, which onResume checks for.
     */
    private Dropbox dropbox;

    public DropboxMainViewer(Context context, DropboxEventListener dropboxEventListener) {
        super(context);
        this.dropboxEventListener = dropboxEventListener;
    }

    @Override
    public void initPath(String path) {
        if (dropbox == null) {
            dropbox = new Dropbox(getContext(), dropboxEventListener);
        }
        // No listing is loaded before login completes. onResume continues once loginFinished
        // reports true.
        if (dropbox.isLogedIn() == false) {
            dropbox.startLogin();
        } else {
            setCurrentDir(path, 0);
        }
    }

    @Override
    public void onResume() {
        if (dropbox != null && dropbox.loginFinished()) {
            // After login, browsing restarts at the root on the first pager page.
            setCurrentDir("/", 0);
        }
    }

    @Override
    public void onPause(boolean isFinishing) {

    }

    @Override
    protected FileViewer createFileViewer() {
        return new DropboxViewer(getContext());
    }

    @Override
    protected void changeDirectory(IFile currentFile, int nextPosition, FileViewer fileViewer) {
        DropboxAPI.Entry currentEntry = (DropboxAPI.Entry) currentFile.getContent();
        // A null contents list means the entry's children have not been fetched yet, so the entry
        // is loaded remotely. Otherwise the listing already held in the entry is shown without a
        // network call.
        if (currentEntry.contents == null) {
            setCurrentDir(currentEntry.path, nextPosition);
        } else {
            pathInfoTextView.setText(currentEntry.path);
            fileViewer.setCurrentDir(currentFile);
        }
    }

    @Override
    protected void doItemSelection(CollectionItemViewer<IFile> source, IFile selectedFile) {
        DropboxAPI.Entry currentEntry = (DropboxAPI.Entry) selectedFile.getContent();
        DropboxDownloadFileInteraction.newInstance(DropboxMainViewer.this, dropbox)
                .startDownload(new EntryFile(currentEntry));
    }

    public void setCurrentDir(final String path, final int nextPosition) {
        getApplication().run(new Command("DropboxMainViewer.SetCurrentDir") {
            @Override
            public Status executeTask() throws DropboxException {
                // This is a blocking network call, which is why it runs inside a Command rather
                // than on the UI thread.
                final DropboxAPI.Entry currentEntry = dropbox.getEntry(path);
                UICommand uiCommand = new UICommand("DropboxMainViewer.SetCurrentDir.1") {
                    @Override
                    public Status executeTask() {
                        pathInfoTextView.setText(currentEntry.path);
                        // nextPosition picks which pager page receives the listing.
                        FileViewer fileViewer = (FileViewer) filePagerViewer.getViewer(nextPosition);
                        fileViewer.setCurrentDir(new EntryFile(currentEntry));
                        return Status.OK;
                    }
                };
                getApplication().run(uiCommand);
                return Status.OK;
            }
        }.setCommandExecuteInterceptor(onFailInterceptor));
    }

    /**
     * Attached to every setCurrentDir command, so a failed fetch of any directory ends up here.
     */
    CommandExecuteInterceptor onFailInterceptor = new CommandExecuteInterceptor() {
        @Override
        public void beforeTask() {

        }

        @Override
        public void afterTask(final Status status) {
            // On a non-OK status, back presses are consumed until consumeBackPress returns false,
            // which unwinds the navigation. The failure reason is then passed to the listener.
            if (status.getSeverity() != Severity.OK) {
                // afterTask runs on the pool thread: the views are changed on the UI thread
                getApplication().run(new UICommand("DropboxMainViewer.onFailInterceptor") {
                    @Override
                    public Status executeTask() {
                        while (consumeBackPress());
                        dropboxEventListener.errorOccured(status.getReason());
                        return Status.OK;
                    }
                });
            }
        }
    };
}
