/*
 * Handles the OK action after a Bluetooth download succeeds. The saved file's path is looked up in
 * the application's ComicpalContext, a comic book is added for it only when none exists, and that
 * book is opened in the comic view activity.
 */
package asia.sejong.comicpal.viewer.transfer.socket;

import asia.sejong.android.common.ui.viewer.CommonViewer;
import asia.sejong.comicpal.ComicpalContext;
import asia.sejong.comicpal.activity.util.ActivityShowUtil;
import asia.sejong.comicpal.data.ComicBook;
import asia.sejong.comicpal.viewer.util.DownloadFileInteraction;

public abstract class BluetoothDownloadFileInteraction extends DownloadFileInteraction {
	public BluetoothDownloadFileInteraction(CommonViewer commonViewer) {
		super(commonViewer);
	}

	@Override
	protected void onOkClickInSucceedDownload() throws Throwable {
		ComicpalContext comicpalContext = getCommonViewer().getApplication().getDomainContext(ComicpalContext.class);

		// Adding only on a null lookup avoids calling addComicBook for a path that already has a
		// book.
		if (comicpalContext.getComicBook(getForSaveFilePath()) == null) {
			comicpalContext.addComicBook(getForSaveFilePath());
		}
		
		// Looked up again so the shown book is the one the context holds, whether it existed
		// before or was just added.
		ComicBook comicBook = comicpalContext.getComicBook(getForSaveFilePath());
		ActivityShowUtil.showComicViewActivity(getCommonViewer().getContext(),comicBook);
	}
}
