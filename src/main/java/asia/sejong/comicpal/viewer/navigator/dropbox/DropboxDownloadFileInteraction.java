/*
 * Downloads one Dropbox file to the local save path and reports progress, completion and
 * cancellation through the base download interaction. executeDownload runs the transfer on the
 * calling thread. A single cancelable listener posts kilobyte progress to the UI during the
 * transfer. Once the transfer returns, a UI command closes the progress dialog and compares the
 * received size with the listed size. Cancelling sets a flag on that same listener, so the abort
 * takes effect at the next progress callback. Confirming a successful download registers the saved
 * file as a comic book if needed, then opens it in the comic viewer.
 */
package asia.sejong.comicpal.viewer.navigator.dropbox;

import asia.sejong.Messages;
import asia.sejong.android.common.data.Status;
import asia.sejong.android.common.io.IOUtil;
import asia.sejong.android.common.thread.command.UICommand;
import asia.sejong.android.common.ui.dialog.MessageDialogBuilder;
import asia.sejong.android.common.ui.viewer.CommonViewer;
import asia.sejong.comicpal.ComicpalContext;
import asia.sejong.comicpal.activity.util.ActivityShowUtil;
import asia.sejong.comicpal.data.ComicBook;
import asia.sejong.comicpal.util.share.dropbox.CancelableProgressListener;
import asia.sejong.comicpal.util.share.dropbox.Dropbox;
import asia.sejong.comicpal.viewer.util.DownloadFileInteraction;
import asia.sejong.comicpal.viewer.util.IFile;

import com.dropbox.client2.DropboxAPI;

import java.io.FileOutputStream;

public class DropboxDownloadFileInteraction extends DownloadFileInteraction {
    /**
     * One listener per interaction, created at construction, so the flag set by
     * downloadCancelClick is the same one checked during executeDownload.
     */
    private CancelableProgressListener cancelableDownloadProgressListener;
    private Dropbox dropbox;

    /**
     * Private, so instances come from newInstance.
     */
    private DropboxDownloadFileInteraction(CommonViewer viewer, Dropbox dropbox) {
        super(viewer);
        this.cancelableDownloadProgressListener = createCancelableDownloadProgressListener();
        this.dropbox = dropbox;
    }

    public static DropboxDownloadFileInteraction newInstance(CommonViewer viewer, Dropbox dropbox) {
        return new DropboxDownloadFileInteraction(viewer, dropbox);
    }

    @Override
    protected void updateDownloadProgress(int progressValue) {
        // The value is in kilobytes, not bytes, because the progress listener divides before
        // calling this.
        getDownloadProgressDialog().setProgress(progressValue);
    }

    @Override
    protected void onOkClickInSucceedDownload() throws Throwable {
        ComicpalContext domainContext = getCommonViewer().getApplication().getDomainContext(ComicpalContext.class);
        // Registers the saved path only when it is not yet known, so downloading the same file
        // again reuses its existing comic book. The lookup that follows serves both cases.
        if (domainContext.getComicBook(getForSaveFilePath()) == null) {
            domainContext.addComicBook(getForSaveFilePath());
        }
        ComicBook comicBook = domainContext.getComicBook(getForSaveFilePath());
        ActivityShowUtil.showComicViewActivity(getCommonViewer().getContext(), comicBook);
    }

    @Override
    protected void executeDownload(final IFile iFile) throws Exception {
        FileOutputStream fos = null;
        try {
            // Opening the stream creates or truncates the local file before any bytes arrive.
            fos = new FileOutputStream(getForSaveFilePath());
            final DropboxAPI.DropboxFileInfo downloadFile = dropbox.downloadFile(iFile.getPath(), fos,
                    cancelableDownloadProgressListener);
            UICommand uiCommand = new UICommand("DropboxDownloadFileInteraction.executeDownload") {
                @Override
                public Status executeTask() {
                    getDownloadProgressDialog().dismiss();
                    // A transfer whose reported size differs from the size listed for the remote
                    // entry counts as failed. For example, 1,000,000 bytes listed against 999,424
                    // received shows the failure dialog instead of calling succeedDownload.
                    if (downloadFile.getFileSize() != iFile.getBytes()) {
                        MessageDialogBuilder.newInstance(getCommonViewer().getContext(),
                                "다운로드 실패", "다운로드 실패하였습니다.").build().show();
                    } else {
                        succeedDownload();
                    }
                    return Status.OK;
                }
            };
            getCommonViewer().getApplication().run(uiCommand);
        } finally {
            // Runs whether the transfer finished or threw, including the cancellation exception
            // raised by the listener.
            IOUtil.closeStream(fos);
        }
    }

    private final CancelableProgressListener createCancelableDownloadProgressListener() {
        return new CancelableProgressListener() {
            @Override
            public void onProgress(final long readBytes, long total) {
                // Throwing from inside the callback is what stops the transfer once cancel() has
                // run. The exception leaves onProgress into the download call, which is still in
                // progress.
                if (isCanceled()) {
                    throw new RuntimeException(Messages.stop_downloading);
                }
                UICommand command = new UICommand("DropboxDownloadFileInteraction.createCancelableDownloadProgressListener") {
                    @Override
                    public Status executeTask() {
                        // Integer division by 1024 turns bytes read into whole kilobytes, e.g.
                        // 2,560,000 bytes gives 2500.
                        updateDownloadProgress((int) (readBytes / 1024));
                        return Status.OK;
                    }
                };
                getCommonViewer().getApplication().run(command);
            }
        };
    }

    @Override
    protected void downloadCancelClick() {
        // The dialog closes at once, but the transfer only stops at the next progress callback,
        // when the listener sees the flag.
        getDownloadProgressDialog().dismiss();
        cancelableDownloadProgressListener.cancel();
    }
}
