/*
 * A local-file browser used for Bluetooth sending. Choosing a file opens a yes/no dialog, and
 * confirming hands that file to the ComicpalBluetoothDataTransfer given through
 * setComicpalBluetoothDataTransfer. Directory changes are forwarded to the same transfer object
 * once it has been set. The dialog is shown from a UICommand; its yes command in turn queues the
 * transfer as a separate Command through getApplication().run.
 */
package asia.sejong.comicpal.viewer.transfer;

import android.content.Context;

import asia.sejong.Messages;
import asia.sejong.android.common.data.Status;
import asia.sejong.android.common.thread.command.Command;
import asia.sejong.android.common.thread.command.UICommand;
import asia.sejong.android.common.ui.dialog.MessageDialogBuilder;
import asia.sejong.android.common.ui.viewer.CollectionItemViewer;
import asia.sejong.comicpal.viewer.navigator.local.LocalFileMainViewer;
import asia.sejong.comicpal.viewer.transfer.socket.ComicpalBluetoothDataTransfer;
import asia.sejong.comicpal.viewer.util.IFile;
import asia.sejong.comicpal.viewer.util.LocalFile;

import java.io.File;
import java.io.IOException;

public class BluetoothLocalFileMainViewer extends LocalFileMainViewer {
	
	private ComicpalBluetoothDataTransfer comicpalBluetoothDataTransfer;
	
	public BluetoothLocalFileMainViewer(Context context) {
		super(context);
	}
	
	@Override
	protected void doItemSelection(CollectionItemViewer<IFile> source, IFile selectedIFile) throws IOException {

		// Assumes every selected item is a LocalFile whose content is a java.io.File. Any other
		// IFile type throws ClassCastException here.
		final File selectedFile = (File) ((LocalFile)selectedIFile).getContent();
		final Command yesCmd = new Command("BluetoothLocalFileMainViewer.doItemSelection") {
			@Override
			protected Status executeTask() throws Throwable {
				// The transfer is queued as its own Command, not run inside the yes command. It
				// calls comicpalBluetoothDataTransfer with no null check, so
				// setComicpalBluetoothDataTransfer must have been called before the user confirms.
				BluetoothLocalFileMainViewer.this.getApplication().run( new Command("BluetoothLocalFileMainViewer.doItemSelection") {
					@Override
					protected Status executeTask() throws Throwable {
						BluetoothLocalFileMainViewer.this.comicpalBluetoothDataTransfer.startFileTransfer(selectedFile);
						return Status.OK;
					}
				});
				return Status.OK;
			}
		};
		// Building and showing the dialog is UI work, so it is wrapped in a UICommand. The dialog
		// runs yesCmd only when the user answers yes.
		getApplication().run( new UICommand("BluetoothMainViewer.createSocketEventListener.2") {
			@Override
			protected Status executeTask() throws Throwable {
				MessageDialogBuilder.yesOrNo(	BluetoothLocalFileMainViewer.this,
													  			   Messages.file_transfer, Messages.will_you_transfer_file, yesCmd).build().show();
				return Status.OK;
			}
		});
    }
	
	public void setComicpalBluetoothDataTransfer( ComicpalBluetoothDataTransfer comicpalBluetoothDataTransfer) {
		this.comicpalBluetoothDataTransfer = comicpalBluetoothDataTransfer;
	}

	@Override
	protected void currentDirChanged(IFile currentFile) throws IOException {
		super.currentDirChanged(currentFile);
		// The null check lets directory navigation work before a transfer object is attached; the
		// base class is updated either way.
		if( comicpalBluetoothDataTransfer != null )
			comicpalBluetoothDataTransfer.currentDirChanged( currentFile );
	}
}
