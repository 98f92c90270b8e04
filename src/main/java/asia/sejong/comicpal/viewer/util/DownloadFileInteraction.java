/*
 * Drives a file download through a chain of dialogs and leaves the transfer itself to a subclass.
 * startDownload fixes the save path in the comic folder and, if a file is already there, first
 * asks whether to overwrite it. The confirm step then shows the size, and on yes downloadFile
 * opens a progress dialog and runs executeDownload inside a plain Command. The subclass reports
 * back through updateDownloadProgress, succeedDownload or, on an exception, downloadErrorHandler,
 * and handles cancel and the success OK press through the abstract hooks. The save path and the
 * progress dialog are shared fields, so startDownload must run before the commands that read them.
 */
package asia.sejong.comicpal.viewer.util;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import asia.sejong.Messages;
import asia.sejong.android.common.data.Status;
import asia.sejong.android.common.thread.command.Command;
import asia.sejong.android.common.thread.command.UICommand;
import asia.sejong.android.common.ui.dialog.ExceptionDialogBuilder;
import asia.sejong.android.common.ui.dialog.MessageDialogBuilder;
import asia.sejong.android.common.ui.dialog.ProgressDialogBuilder;
import asia.sejong.android.common.ui.viewer.CommonViewer;
import asia.sejong.comicpal.viewer.navigator.common.NavigatorConstants;

import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;

public abstract class DownloadFileInteraction {
	private CommonViewer viewer;	
	private ProgressDialog downloadProgressDialog;

	@SuppressLint("DefaultLocale")
	private final UICommand checkAlreadyDownloadCommand = new UICommand("DownloadFileInteraction.checkAlreadyDownloadCommand") {
		public Status executeTask() throws IOException {
			final IFile currentFile = (IFile) getParams()[0];
			final String filePath = currentFile.getPath();
			final Long fileSize = currentFile.getBytes();
			// Sizes are shown in KiB by integer division, e.g. 1,500,000 bytes gives 1464: the remote
			// file's, then the one already in the comic folder.
			String message = MessageFormat.format(Messages.already_exist_file_overwrite_2, filePath, (fileSize / 1024L), (new File(forSaveFilePath).length() / 1024L));
			MessageDialogBuilder.newInstance(viewer.getContext(), Messages.notice, message )
				.setPositiveButtonText(Messages.BUTTON_YES)
				.setPositiveClickListener(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						viewer.getApplication().run(confirmDownloadCommand.setParams(currentFile));
					}
				})
				.setNagativeButtonText(Messages.BUTTON_NO)
				.setNagativeClickListener(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {}

				})
				.build()
				.show()
				;
			
			return Status.OK;
		}
	}; //checkAlreadyDownload

	
	/**
	 * Shows the file name and its size in KiB (2,048,000 bytes shows as 2000) and asks whether to
	 * download. On yes it starts downloadFile, and an IOException from it, such as getPath on a
	 * LocalFile failing, is shown in an exception dialog.
	 */
	private final UICommand confirmDownloadCommand = new UICommand("DownloadFileInteraction.confirmDownloadCommand") {
		public Status executeTask() {
			final IFile iFile = (IFile) getParams()[0];
			String message = MessageFormat.format(Messages.ask_continue_to_download, iFile.getFileName(), (iFile.getBytes()/1024L));
			
			ConnectivityManager connectivityManager = (ConnectivityManager)viewer.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
			// The warning is added only when the mobile network reports connected; if there is no
			// mobile network info, the message stays as it is.
			NetworkInfo activeNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			if (activeNetInfo != null && activeNetInfo.isConnected()){
				message += Messages.warning_using_mobile_network;
			}
			
			MessageDialogBuilder.newInstance(viewer.getContext(), Messages.notice, message )
				.setPositiveButtonText(Messages.BUTTON_YES)
				.setPositiveClickListener(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							downloadFile(iFile);
						} catch (IOException e) {
							ExceptionDialogBuilder.newInstance(viewer.getContext(), e).build().show();
						}
					}
				})
				.setNagativeButtonText(Messages.BUTTON_NO)
				.setNagativeClickListener(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {}
				})
				.build()
				.show()
				;
			
			return Status.OK;
		}
	}; //confirmDownload	

	
 	/**
 	 * The comic folder path plus the file name. startDownload sets it, and the overwrite dialog
 	 * and the success dialog read it.
 	 */
 	private String forSaveFilePath;
	protected DownloadFileInteraction(CommonViewer viewer) {
		this.viewer = viewer;
	}
	
	/**
	 * Picks the first dialog: the overwrite question when a file of that name exists in the comic
	 * folder, otherwise the download confirmation.
	 */
	public void startDownload(IFile iFile) {
		forSaveFilePath = NavigatorConstants.getComicpalFolder() + iFile.getFileName(); 

		File saveTargetFile = new File(forSaveFilePath);
		if (saveTargetFile.exists()) {
			viewer.getApplication().run(checkAlreadyDownloadCommand.setParams(iFile));
		} else {
			viewer.getApplication().run(confirmDownloadCommand.setParams(iFile));
		}
	}
	
	public String getForSaveFilePath() {
		return forSaveFilePath;
	}
	
	public CommonViewer getCommonViewer() {
		return viewer;
	}
	
 	private void downloadFile(final IFile iFile) throws IOException {
		// The dialog field is set before it is shown, because show, downloadErrorHandler and
		// updateDownloadProgress all read it.
		setDownloadProgress(createDownloadProgressDialog(iFile));
		String forSaveFolder = NavigatorConstants.getComicpalFolder();
		File folder = new File(forSaveFolder);
		if(!folder.exists()){
			folder.mkdirs();
		}
		
		downloadProgressDialog.show();
		
		viewer.getApplication().run(new Command("DownloadFileInteraction.downloadFile") {
			public Status executeTask() {
				try {
					executeDownload(iFile);
				} catch (Exception e) {
					downloadErrorHandler(e);
				}
				
				return Status.OK;
			}
		});
	}
 	 
 	/**
 	 * Builds the progress dialog titled with the file's path. Its maximum is the size in KiB, so
 	 * 3,145,728 bytes gives 3072, and its cancel button calls downloadCancelClick.
 	 */
 	private ProgressDialog createDownloadProgressDialog(final IFile iFile) throws IOException {
 		return ProgressDialogBuilder.newInstance(viewer.getContext(), Messages.downloading, iFile.getPath())
				.setMax((int) (iFile.getBytes() / 1024L))
				.addButton(DialogInterface.BUTTON_NEGATIVE, Messages.BUTTON_CANCEL, new DialogInterface.OnClickListener() {
			        @Override
			        public void onClick(DialogInterface dialog, int which) {
			        	downloadCancelClick();
			        }
			    })
			    .build();
 	}

 	 
 	/**
 	 * Dismisses the progress dialog and shows the failure in an exception dialog, both inside a
 	 * UICommand run by the application.
 	 */
 	protected void downloadErrorHandler(final Exception exception) {
 		viewer.getApplication().run(new UICommand("DownloadFileInteraction.downloadErrorHandler") {
			
			@Override
			public Status executeTask() {
				downloadProgressDialog.dismiss();
				ExceptionDialogBuilder.newInstance(viewer.getContext(), Messages.download_fail, exception).build().show();
				return Status.OK;
			}
		});
 	}

 	public ProgressDialog getDownloadProgressDialog() {
		return downloadProgressDialog;
	}

	public void setDownloadProgress(ProgressDialog downloadProgressDialog) {
		this.downloadProgressDialog = downloadProgressDialog;
	}

	/**
	 * The bar's maximum is the file size in KiB, so a value equal to that size fills it.
	 */
	protected void updateDownloadProgress(int currentDownloadVolumn){
		getDownloadProgressDialog().setProgress(currentDownloadVolumn);			
	}
	
 	/**
 	 * Builds the success dialog, which shows the save path, then shows it through a UICommand. An
 	 * error thrown by onOkClickInSucceedDownload when OK is pressed is shown in an exception
 	 * dialog and not passed on.
 	 */
 	protected void succeedDownload(){
		final AlertDialog dialog = MessageDialogBuilder.newInstance(viewer.getContext(), Messages.download_succeed, forSaveFilePath
				)
				.setPositiveClickListener(
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							try {
								onOkClickInSucceedDownload();
							} catch (Throwable t) {
								ExceptionDialogBuilder.newInstance(viewer.getContext(), t).build().show();
							}
						}
					}
			).build();
		
 		viewer.getApplication().run(new UICommand("DownloadFileInteraction.succeedDownload") {
 			public Status executeTask() {
					dialog.show();
					return Status.OK;						
 			}
		});
 		
 	}
	protected abstract void downloadCancelClick();
	protected abstract void executeDownload(IFile iFile) throws Exception;
	protected abstract void onOkClickInSucceedDownload() throws Throwable;

}
