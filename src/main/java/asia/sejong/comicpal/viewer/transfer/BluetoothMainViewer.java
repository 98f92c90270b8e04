/*
 * Runs the Bluetooth file-transfer screen, where one device acts as server and the other as
 * client. Four stacked layers are kept: a wait message, a local file browser, a found-device list
 * and a server/client chooser. Whichever layer matches the current handler's role and
 * BluetoothStatus is brought to the front. startServer or startClient creates the one active
 * handler. Its callbacks, the socket packet listener and activity results then set a new status
 * and call switchLayer, which reads that status, so the status must always be set first. UI work
 * goes through getApplication().run with UICommand, so these paths can be entered from Bluetooth
 * threads.
 */
package asia.sejong.comicpal.viewer.transfer;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;

import asia.sejong.Messages;
import asia.sejong.android.common.bluetooth.BluetoothHandler;
import asia.sejong.android.common.bluetooth.BluetoothHandlerCallbackClient;
import asia.sejong.android.common.bluetooth.BluetoothHandlerCallbackServer;
import asia.sejong.android.common.bluetooth.BluetoothHandlerClient;
import asia.sejong.android.common.bluetooth.BluetoothHandlerServer;
import asia.sejong.android.common.bluetooth.BluetoothStatus;
import asia.sejong.android.common.data.MessageDisplayType;
import asia.sejong.android.common.data.Status;
import asia.sejong.android.common.tcp.SocketEventListener;
import asia.sejong.android.common.tcp.packet.BasePacket;
import asia.sejong.android.common.thread.command.Command;
import asia.sejong.android.common.thread.command.UICommand;
import asia.sejong.android.common.ui.activity.ActivityCallbackListenable;
import asia.sejong.android.common.ui.activity.ActivityCallbackListener;
import asia.sejong.android.common.ui.dialog.MessageDialogBuilder;
import asia.sejong.android.common.ui.viewer.CollectionItemViewer;
import asia.sejong.android.common.ui.viewer.CollectionViewerItemSelectionListener;
import asia.sejong.android.common.ui.viewer.CommonViewer;
import asia.sejong.android.common.ui.viewer.layout.FrameLayoutViewer;
import asia.sejong.android.common.ui.viewer.widget.WaitMessageViewer;
import asia.sejong.comicpal.viewer.navigator.common.NavigatorConstants;
import asia.sejong.comicpal.viewer.transfer.deviceList.DeviceListViewer;
import asia.sejong.comicpal.viewer.transfer.socket.ComicpalBluetoothDataTransfer;
import asia.sejong.comicpal.viewer.transfer.socket.ComicpalBluetoothHandlerClient;
import asia.sejong.comicpal.viewer.transfer.socket.ComicpalBluetoothHandlerServer;
import asia.sejong.comicpal.viewer.transfer.socket.packet.v1.V1FileFragmentTransfer;
import asia.sejong.comicpal.viewer.transfer.socket.packet.v1.V1FileTransferAbort;
import asia.sejong.comicpal.viewer.transfer.socket.packet.v1.V1FileTransferEnd;
import asia.sejong.comicpal.viewer.transfer.socket.packet.v1.V1FileTransferStart;
import asia.sejong.comicpal.viewer.transfer.socket.packet.v1.V1FileTransferStartResponse;

import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds a single BluetoothHandler at a time. The callback objects built below cast that shared
 * field to the server or client interface, so they rely on it still holding the handler that
 * raised the callback.
 */
public class BluetoothMainViewer extends FrameLayoutViewer {

	private static String TAG = BluetoothMainViewer.class.getName();

	/**
	 * Only gates the debug log of a failed status's cause in finishedBluetooth; with false nothing
	 * is logged.
	 */
	private static boolean D = false;
	private WaitMessageViewer waitMessageViewerLayer;
	private DeviceListViewer deviceListViewer;
	private BluetoothLocalFileMainViewer localFileMainViewer;
	/**
	 * Null until startServer or startClient runs; consumeBackPress treats null as "screen not in
	 * use" and lets the back press pass on.
	 */
	private BluetoothHandler bluetoothHandler;
	/**
	 * The callback and listener objects are built once in the constructor and handed to every new
	 * handler, so restarting keeps the same listener instances.
	 */
	private BluetoothHandlerCallbackServer bluetoothHandlerCallbackServer;
	private BluetoothHandlerCallbackClient bluetoothHandlerCallbackClient;
	private ActivityCallbackListener bluetoothActivityCallbackListener;
	private SocketEventListener socketEventListener;
	private ServerClientSelectViewer serverClientSelectViewer;

	public BluetoothMainViewer(Context context) {
		super(context);

		this.bluetoothActivityCallbackListener = createActivityCallbackListener();
		this.bluetoothHandlerCallbackServer = createBluetoothHandlerCallbackServer();
		this.bluetoothHandlerCallbackClient = createBluetoothHandlerCallbackClient();
		this.socketEventListener = createSocketEventListener();
	}

	@Override
	protected void createChildViews(Context context) {
		waitMessageViewerLayer = new WaitMessageViewer(context);
		addViewer(waitMessageViewerLayer);

		localFileMainViewer = new BluetoothLocalFileMainViewer(context);
		localFileMainViewer.getView().setBackgroundColor(Color.WHITE);
		addViewer(localFileMainViewer);

		deviceListViewer = new DeviceListViewer(context, this);
		// Starts with an empty list; foundDevice adds entries and startDiscovering clears them.
		deviceListViewer.createAdapter(new ArrayList<BluetoothDevice>());
		deviceListViewer
				.setCollectionViewerItemSelectionListener(new CollectionViewerItemSelectionListener<BluetoothDevice>() {

					@Override
					public void itemSelected(final CollectionItemViewer<BluetoothDevice> source,
							final BluetoothDevice bluetoothDevice) {
						// The cast holds because the device list is only brought forward by
						// getViewerForClientStatus, i.e. while a client handler is active.
						BluetoothHandlerClient bhClient = (BluetoothHandlerClient) bluetoothHandler;
						startClientConnecting(bhClient, bluetoothDevice);
					}
				});
		deviceListViewer.getView().setBackgroundColor(Color.WHITE);
		addViewer(deviceListViewer);

		serverClientSelectViewer = new ServerClientSelectViewer(context, this);
		addViewer(serverClientSelectViewer);
	}

	@Override
	public String getTitle() {
		return Messages.TAB_TITLE_MANHWA_TRANSFER;
	}

	/**
	 * Any running handler is stopped before being replaced. The activity listener is registered so
	 * the enable-Bluetooth and discoverable prompts come back through onActivityResult, where a
	 * granted discoverable request leads to acceptDevice.
	 */
	public void startServer() {
		if (bluetoothHandler != null) {
			bluetoothHandler.requestStop();
		}

		this.bluetoothHandler = new ComicpalBluetoothHandlerServer(this, this.bluetoothHandlerCallbackServer,
				this.socketEventListener);

		// Register callback to handle onAcitityResult()
		((ActivityCallbackListenable) getContext()).addActivityCallbackListener(bluetoothActivityCallbackListener);

		BluetoothHandlerServer handlerServer = (BluetoothHandlerServer) bluetoothHandler;
		handlerServer.requestDiscoveryEnable();

	}

	/**
	 * Mirrors startServer for the client role. requestDiscovery then drives startDiscovering,
	 * foundDevice and finishedDiscovery on the client callback.
	 */
	public void startClient() {
		if (bluetoothHandler != null) {
			bluetoothHandler.requestStop();
		}

		this.bluetoothHandler = new ComicpalBluetoothHandlerClient(this, this.bluetoothHandlerCallbackClient,
				this.socketEventListener);

		// Register callback to handle onAcitityResult()
		((ActivityCallbackListenable) getContext()).addActivityCallbackListener(bluetoothActivityCallbackListener);

		BluetoothHandlerClient handlerClient = (BluetoothHandlerClient) bluetoothHandler;
		handlerClient.requestDiscovery();
	}

	/**
	 * The status is set to CONNECTING before the wait layer is shown, and discovery is cancelled
	 * before the connect attempt. The outcome arrives through connected or finished on the client
	 * callback.
	 */
	private void startClientConnecting(BluetoothHandlerClient bhClient, final BluetoothDevice bluetoothDevice) {
		bhClient.setBluetoothStatus(BluetoothStatus.CONNECTING);
		showWaitMessage(MessageFormat.format(Messages.connecting_to, bluetoothDevice.getName()));
		bhClient.cancelDiscovery();
		bhClient.requestTryConnect(bluetoothDevice);
	}

	/**
	 * The text is set on the UI thread, then the wait layer is forced to the front whatever the
	 * handler status is. For that reason, later switchLayer(bluetoothHandler) calls are needed to
	 * leave it again.
	 */
	private void showWaitMessage(final String waitMessage) {
		getApplication().run(new UICommand("BluetoothMainViewer.showWaitMessage") {

			@Override
			protected Status executeTask() throws Throwable {
				waitMessageViewerLayer.setWaitMessage(waitMessage);
				return Status.OK;
			}

		});

		switchLayer(waitMessageViewerLayer);
	}

	/**
	 * Anything that is not a server handler, including a client, is mapped through the client
	 * table.
	 */
	private void switchLayer(BluetoothHandler bluetoothHandler) {
		CommonViewer viewer;
		if (bluetoothHandler instanceof BluetoothHandlerServer) {
			viewer = getViewerForServerStatus(bluetoothHandler.getBluetoothStatus());
		} else {
			viewer = getViewerForClientStatus(bluetoothHandler.getBluetoothStatus());
		}

		switchLayer(viewer);
	}

	private void switchLayer(final CommonViewer viewer) {
		// Posting through UICommand makes this callable from socket and Bluetooth callback
		// threads.
		getApplication().run(new UICommand("BluetoothMainViewer.switchLayer") {

			@Override
			protected Status executeTask() throws Throwable {
				BluetoothMainViewer.this.bringChildToFront(viewer);
				return Status.OK;
			}

		});
	}

	/**
	 * Server mapping: CONNECTING and FILE_TRANSFER both show the wait layer. A status not listed
	 * here, such as DEVICE_SEARCHING or GETTING_DEVICE_LIST, throws UnsupportedOperationException.
	 */
	private CommonViewer getViewerForServerStatus(BluetoothStatus bStatus) {
		CommonViewer viewer;

		switch (bStatus) {
		case OFFLINE:
			viewer = serverClientSelectViewer;
			break;
		case CONNECTING:
			viewer = waitMessageViewerLayer;
			break;
		case CONNECTED:
			viewer = localFileMainViewer;
			break;
		case FILE_TRANSFER:
			viewer = waitMessageViewerLayer;
			break;
		default:
			throw new UnsupportedOperationException();
		}

		return viewer;

	}

	/**
	 * Client mapping. It has no default branch, so a status not listed here returns null.
	 */
	private CommonViewer getViewerForClientStatus(BluetoothStatus bStatus) {
		CommonViewer viewer = null;

		switch (bStatus) {
		case OFFLINE:
			viewer = serverClientSelectViewer;
			break;
		case DEVICE_SEARCHING:
		case CONNECTING:
			viewer = waitMessageViewerLayer;
			break;
		case GETTING_DEVICE_LIST:
			viewer = deviceListViewer;
			break;
		case CONNECTED:
			viewer = localFileMainViewer;
			break;
		case FILE_TRANSFER:
			viewer = waitMessageViewerLayer;
			break;
		}

		return viewer;
	}

	@Override
	public boolean consumeBackPress() {
		// if bluetoothHandler is null, means this viewer is not displayed, for not running recursively, we must return
		// false in this situation
		if (bluetoothHandler != null) {
			if (bluetoothHandler.getBluetoothStatus() == BluetoothStatus.FILE_TRANSFER) {
				// Only the confirmed answer aborts the fragment transfer; declining leaves the
				// transfer running.
				Command yesCmd = new Command("BluetoothMainViewer.createSocketEventListener") {

					@Override
					protected Status executeTask() throws Throwable {
						ComicpalBluetoothDataTransfer cbdt = (ComicpalBluetoothDataTransfer) bluetoothHandler
								.getBluetoothDataTransfer();
						cbdt.abortFileFragmentTransfer();
						BluetoothMainViewer.this.getApplication().toast(Messages.canceled_file_transfer_receive);
						return Status.OK;
					}
				};

				MessageDialogBuilder.yesOrNo(this, Messages.cancel_file_transfer_receive,
						Messages.ask_cancel_file_transfer_receive, yesCmd).build().show();
			} else {
				// close viewers in local file viewer if need
				if (bluetoothHandler.getBluetoothStatus() == BluetoothStatus.CONNECTED) {
					// The wait layer can be in front while still CONNECTED, e.g. after sending a
					// transfer request that has not been answered; back then returns to the
					// status's own layer.
					if (getFrontLocatedViewer() == waitMessageViewerLayer) {
						switchLayer(bluetoothHandler);
						return true;
					} else if (localFileMainViewer.consumeBackPress()) {
						return true;
					}
				}

				// change previous status of bluetooth handler and close current blueototh connection
				BluetoothStatus prevStatus = bluetoothHandler.getPrevBluetoothHandlerStatus();
				// Without a previous status there is nothing to step back to, so the press is left
				// to the caller.
				if (prevStatus == null) {
					return false;
				}

				// The previous status is set before stopping and switching, so switchLayer shows
				// the layer for that earlier state.
				bluetoothHandler.setBluetoothStatus(prevStatus);
				bluetoothHandler.requestStop();
				switchLayer(bluetoothHandler);
			}

			return true;
		}

		return false;
	}

	/**
	 * Ends a session phase by reverting to the handler's previous status, or OFFLINE if none,
	 * which maps to the server/client chooser. A null or OK status only switches layers. Any other
	 * status is shown as a toast or a dialog, depending on its display type.
	 */
	private void finishedBluetooth(final Status status) {
		BluetoothStatus prevStatus = bluetoothHandler.getPrevBluetoothHandlerStatus();
		if (prevStatus == null) {
			prevStatus = BluetoothStatus.OFFLINE;
		}
		bluetoothHandler.setBluetoothStatus(prevStatus);
		switchLayer(bluetoothHandler);

		if (status != null && !status.isOk()) {
			if (status.getCause() != null && D) {
				Log.d(TAG, "exception", status.getCause());
			}

			getApplication().run(new UICommand("BluetoothMainViewer.finishedBluetooth") {

				@Override
				protected Status executeTask() throws Throwable {
					// Any display type other than TOAST falls through to a dialog using the status
					// title and reason.
					if (status.getMessageDisplayType() == MessageDisplayType.TOAST) {
						BluetoothMainViewer.this.getApplication().toast(status.getReason());
					} else {
						MessageDialogBuilder
								.newInstance(BluetoothMainViewer.this.getContext(), status.getTitle(),
										status.getReason())
								.build().show();
					}

					return Status.OK;
				}
			});
		}
	}

	private BluetoothHandlerCallbackClient createBluetoothHandlerCallbackClient() {
		return new BluetoothHandlerCallbackClient() {

			@Override
			public void finished(Status status) {
				getApplication().toast(Messages.connection_released);
				finishedBluetooth(status);
			}

			@Override
			public void startDiscovering() {
				// Clearing before each search keeps devices from an earlier search out of the new
				// list.
				deviceListViewer.clear(true);
				BluetoothHandlerClient bhClient = (BluetoothHandlerClient) bluetoothHandler;
				bhClient.setBluetoothStatus(BluetoothStatus.DEVICE_SEARCHING);
				showWaitMessage(Messages.start_searching_device);
			}

			@Override
			public void connected(final BluetoothDevice device) {
				getApplication().toast(MessageFormat.format(Messages.connected_to, device.getName()));

				BluetoothHandlerClient bhClient = (BluetoothHandlerClient) bluetoothHandler;

				// The data transfer is handed to the file browser before CONNECTED is set, so it
				// can send as soon as its layer is in front.
				localFileMainViewer
						.setComicpalBluetoothDataTransfer((ComicpalBluetoothDataTransfer) bhClient
								.getBluetoothDataTransfer());

				getApplication().run(new UICommand("BluetoothMainViewer.connected") {

					@Override
					protected Status executeTask() throws Throwable {
						localFileMainViewer.initPath(NavigatorConstants.getComicpalFolder());
						return Status.OK;
					}
				});
				// Set before switchLayer, which reads it to pick the file browser.
				bhClient.setBluetoothStatus(BluetoothStatus.CONNECTED);

				switchLayer(bhClient);
			}

			@Override
			public void foundDevice(List<BluetoothDevice> foundDevices, final BluetoothDevice foundDevice) {
				getApplication().toast(MessageFormat.format(Messages.found_device, foundDevice.getName()));
				// Each found device is appended. The first one also moves the screen from the
				// searching wait layer to the list.
				deviceListViewer.add(foundDevice, true);

				BluetoothHandlerClient bhClient = (BluetoothHandlerClient) bluetoothHandler;
				bhClient.setBluetoothStatus(BluetoothStatus.GETTING_DEVICE_LIST);
				switchLayer(bhClient);
			}

			@Override
			public void finishedDiscovery(List<BluetoothDevice> foundDevices) {
				// An empty result ends the search with an info status, which reverts the status
				// and shows the message; otherwise the list stays visible.
				if (foundDevices.size() <= 0) {
					finishedBluetooth(Status.info(Messages.not_found_devices));
				} else {
					getApplication().toast(Messages.finished_search);
				}
			}

		};
	}

	private BluetoothHandlerCallbackServer createBluetoothHandlerCallbackServer() {
		return new BluetoothHandlerCallbackServer() {

			@Override
			public void clientAccepted() {
				// Same hand-over as the client's connected callback: data transfer first, then the
				// browser path, then CONNECTED and the layer switch.
				BluetoothHandlerServer bhServer = (BluetoothHandlerServer) bluetoothHandler;
				localFileMainViewer
						.setComicpalBluetoothDataTransfer((ComicpalBluetoothDataTransfer) bhServer
								.getBluetoothDataTransfer());

				getApplication().run(new UICommand("BluetoothMainViewer.connected") {

					@Override
					protected Status executeTask() throws Throwable {
						localFileMainViewer.initPath(NavigatorConstants.getComicpalFolder());
						return Status.OK;
					}
				});
				bhServer.setBluetoothStatus(BluetoothStatus.CONNECTED);
				switchLayer(bluetoothHandler);
			}

			@Override
			public void requestDiscoveryEnabling() {
				BluetoothHandlerServer bhServer = (BluetoothHandlerServer) bluetoothHandler;
				// CONNECTING maps to the wait layer in the server table.
				bhServer.setBluetoothStatus(BluetoothStatus.CONNECTING);
				showWaitMessage(Messages.request_enable_device_search);
			}

			@Override
			public void finished(Status status) {
				finishedBluetooth(status);
			}

			@Override
			public void discoveryDurationFinished(boolean errorOccured) {
				BluetoothHandlerServer bhServer = (BluetoothHandlerServer) bluetoothHandler;
				// The discoverable window ending only matters if no client connected; once
				// CONNECTED or FILE_TRANSFER it is ignored, otherwise the session ends with a
				// time-over message.
				switch (bhServer.getBluetoothStatus()) {
				case CONNECTED:
				case FILE_TRANSFER:
					break;
				default:
					finishedBluetooth(Status.info(Messages.time_over));
				}
			}
		};
	}

	private SocketEventListener createSocketEventListener() {

		// packetSend reports packets this side sent and packetReceive those from the other side.
		// The sender sees: Start sent, StartResponse received, fragments sent, End sent. The
		// receiver sees: Start received, StartResponse sent, fragments received, End received.
		return new SocketEventListener() {

			@Override
			public void packetSend(final Object source, final BasePacket packet) {
				if (packet instanceof V1FileTransferStart) {// file transfer has been requested, waiting for the
															// response of the other side.
					V1FileTransferStart fts = (V1FileTransferStart) packet;
					String msg = MessageFormat.format(Messages.file_transfer_wait_for_response, fts.getFileName());
					showWaitMessage(msg);
				} else if (packet instanceof V1FileTransferStartResponse) {
					V1FileTransferStartResponse ftsr = (V1FileTransferStartResponse) packet;
					// A refusal sent by this side returns to the status's layer without a status
					// change; an acceptance switches to FILE_TRANSFER.
					if (!ftsr.isAcceptedTransfer()) {
						switchLayer(bluetoothHandler);
						getApplication().toast(Messages.canceled_file_receive);
					} else {
						bluetoothHandler.setBluetoothStatus(BluetoothStatus.FILE_TRANSFER);
						String msg = MessageFormat.format(Messages.receive_file, ftsr.getFullPath());
						showWaitMessage(msg);
					}
				} else if (packet instanceof V1FileTransferEnd) {
					// The status change and layer switch run under the handler's lock, which the
					// fragment branch also takes, so a progress update cannot interleave with
					// them.
					synchronized (bluetoothHandler) {
						bluetoothHandler.setBluetoothStatus(BluetoothStatus.CONNECTED);
						switchLayer(bluetoothHandler);

						getApplication().toast(Messages.file_transfered);
					}
				} else if (packet instanceof V1FileFragmentTransfer) {
					synchronized (bluetoothHandler) {
						if (bluetoothHandler.getBluetoothStatus() == BluetoothStatus.FILE_TRANSFER) {
							V1FileFragmentTransfer fft = (V1FileFragmentTransfer) packet;
							// Shifting by 10 divides by 1024 and truncates, e.g. 1500 bytes
							// becomes 1 KiB.
							long totalReadBytesKiB = fft.getTotalReadBytes() >> 10;
							long totalSizeKiB = fft.getTotalSize() >> 10;
							// files smaller than 1 KiB have a size of 0 KiB
							long percent = totalSizeKiB > 0 ? 100 * totalReadBytesKiB / totalSizeKiB : 100;
							String msg = MessageFormat.format(Messages.file_transfering, fft.getFileName(),
									totalReadBytesKiB, totalSizeKiB, percent);
							showWaitMessage(msg);

							// make sure UI is displayed
							switchLayer(bluetoothHandler);
						} else {
							getApplication().toast(Messages.canceling_file_transfer);
						}
					}
				} else if (packet instanceof V1FileTransferAbort) {
					synchronized (bluetoothHandler) {
						bluetoothHandler.setBluetoothStatus(BluetoothStatus.CONNECTED);
						switchLayer(bluetoothHandler);

						getApplication().toast(Messages.canceled_file_transfer);
					}
				}
			}

			@Override
			public void packetReceive(final Object source, final BasePacket packet) {
				if (packet instanceof V1FileTransferStart) {
					V1FileTransferStart fts = (V1FileTransferStart) packet;
					String msg = MessageFormat.format(Messages.receive_file, fts.getFullPath());
					showWaitMessage(msg);

					// received a file transfer request from the other side
					ComicpalBluetoothDataTransfer cbdt = (ComicpalBluetoothDataTransfer) bluetoothHandler
							.getBluetoothDataTransfer();

					// The target is the data transfer's current path plus the sender's file name.
					// The transfer is refused if the folder is not writable, refused if the
					// resolved file would lie outside the folder, and otherwise the user is asked.
					File folder = new File(cbdt.getPath());
					File file = new File(cbdt.getPath() + "/" + fts.getFileName());
					if (!folder.canWrite()) {
						getApplication().run(new UICommand("packetReceive.V1FileTransferStart") {

							@Override
							protected Status executeTask() throws Throwable {
								cbdt.fileTransferStartResponse(fts, false);
								switchLayer(bluetoothHandler);

								BluetoothMainViewer.this.getApplication()
										.toast(Messages.cannot_download_select_another_folder);

								return Status.OK;
							}

						});
					} else if (!isInsideFolder(folder, file)) {
						getApplication().run(new UICommand("packetReceive.V1FileTransferStart.1") {

							@Override
							protected Status executeTask() throws Throwable {
								cbdt.fileTransferStartResponse(fts, false);
								switchLayer(bluetoothHandler);

								BluetoothMainViewer.this.getApplication().toast(Messages.canceled_file_receive);

								return Status.OK;
							}

						});
					} else {
						// Read before the dialog so it can use overwrite wording for an existing
						// file.
						final boolean fileAlreadExist = file.exists();
						Command yesCmd = new Command("BluetoothMainViewer.createSocketEventListener") {

							@Override
							protected Status executeTask() throws Throwable {
								// Accepting leaves the wait layer from the start of this branch
								// showing, with FILE_TRANSFER mapping to it.
								cbdt.fileTransferStartResponse(fts, true);
								bluetoothHandler.setBluetoothStatus(BluetoothStatus.FILE_TRANSFER);

								return Status.OK;
							}
						};

						// The refusal restores the status's layer; it is a UICommand because it
						// changes views.
						final Command noCmd = new UICommand("BluetoothMainViewer.createSocketEventListener.1") {

							@Override
							protected Status executeTask() throws Throwable {
								cbdt.fileTransferStartResponse(fts, false);
								switchLayer(bluetoothHandler);

								BluetoothMainViewer.this.getApplication().toast(Messages.canceled_file_receive);

								return Status.OK;
							}
						};

						getApplication().run(new UICommand("BluetoothMainViewer.createSocketEventListener.2") {

							@Override
							protected Status executeTask() throws Throwable {
								String message;
								if (fileAlreadExist) {
									message = Messages.already_exist_file_overwrite;
								} else {
									message = Messages.are_you_receive_file;
								}

								MessageDialogBuilder.yesOrNo(BluetoothMainViewer.this, Messages.file_receive,
										message, yesCmd, noCmd).build().show();

								return Status.OK;
							}
						});
					}

				} else if (packet instanceof V1FileTransferStartResponse) {
					final V1FileTransferStartResponse ftsr = (V1FileTransferStartResponse) packet;
					// The receiving side refused, so the sender returns to CONNECTED and its file
					// browser.
					if (!ftsr.isAcceptedTransfer()) {
						bluetoothHandler.setBluetoothStatus(BluetoothStatus.CONNECTED);
						switchLayer(bluetoothHandler);
						getApplication().toast(Messages.canceled_receiving_file_from_receive_side);
					} else {
						Command cmd = new Command("BluetoothMainViewer.createSocketEventListener.3") {

							@Override
							protected Status executeTask() throws Throwable {
								ComicpalBluetoothDataTransfer cbdt = (ComicpalBluetoothDataTransfer) bluetoothHandler
										.getBluetoothDataTransfer();
								cbdt.fileFragmentTransfer(ftsr);
								return Status.OK;
							}
						};

						// FILE_TRANSFER is set before the fragment command runs, so packetSend
						// sees that status for the outgoing fragments and reports progress instead
						// of the cancel toast.
						bluetoothHandler.setBluetoothStatus(BluetoothStatus.FILE_TRANSFER);
						String msg = MessageFormat.format(Messages.will_file_transfer, ftsr.getFullPath());
						showWaitMessage(msg);

						getApplication().run(cmd);
					}
				} else if (packet instanceof V1FileTransferEnd) {
					synchronized (bluetoothHandler) {
						bluetoothHandler.setBluetoothStatus(BluetoothStatus.CONNECTED);
						// Refreshes the file browser so the received file appears in its listing.
						localFileMainViewer.updateUI();
						switchLayer(bluetoothHandler);

						getApplication().toast(Messages.file_received);
					}

				} else if (packet instanceof V1FileFragmentTransfer) {
					synchronized (bluetoothHandler) {
						if (bluetoothHandler.getBluetoothStatus() == BluetoothStatus.FILE_TRANSFER) {
							V1FileFragmentTransfer fft = (V1FileFragmentTransfer) packet;
							long totalReadBytesKiB = fft.getTotalReadBytes() >> 10;
							long totalSizeKiB = fft.getTotalSize() >> 10;
							// files smaller than 1 KiB have a size of 0 KiB
							long percent = totalSizeKiB > 0 ? 100 * totalReadBytesKiB / totalSizeKiB : 100;
							String msg = MessageFormat.format(Messages.file_receiving, fft.getFileName(),
									totalReadBytesKiB, totalSizeKiB, percent);
							showWaitMessage(msg);
						} else {
							getApplication().toast(Messages.receiving_remain_packet);
						}
					}
				} else if (packet instanceof V1FileTransferAbort) {
					synchronized (bluetoothHandler) {
						bluetoothHandler.setBluetoothStatus(BluetoothStatus.CONNECTED);
						localFileMainViewer.updateUI();
						switchLayer(bluetoothHandler);
						getApplication().toast(Messages.canceled_file_transfer);
					}
				}
			}

			@Override
			public void closed(final Status status) {
				// A closed socket ends the session through the same revert-and-report path as
				// handler failures.
				finishedBluetooth(status);
			}

		};
	}

	/**
	 * Compares canonical paths, so "." and ".." segments are resolved first. Example: folder
	 * /sdcard/comic with file name "../x" resolves to /sdcard/x, which is outside the folder.
	 */
	private static boolean isInsideFolder(File folder, File file) {
		try {
			String base = folder.getCanonicalPath();
			String path = file.getCanonicalPath();
			// The trailing separator stops sibling folders from matching. /sdcard/comic2/x starts
			// with "/sdcard/comic" but not with "/sdcard/comic/".
			return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
		} catch (IOException e) {
			// A path that cannot be resolved counts as outside, so the transfer is refused.
			return false;
		}
	}

	private ActivityCallbackListener createActivityCallbackListener() {
		return new ActivityCallbackListener() {

			// Results are routed by handler type. The client side reacts to REQUEST_ENABLE_BLUETOOTH
			// only.
			@Override
			public void onActivityResult(int requestCode, int resultCode, Intent data) {

				// Server
				if (bluetoothHandler instanceof BluetoothHandlerServer) {
					// Server: enabling Bluetooth leads to a discoverable request, and a granted
					// discoverable request leads to accepting a client. A result for either
					// request that is not granted stops the handler and ends the session.
					BluetoothHandlerServer handlerServer = (BluetoothHandlerServer) bluetoothHandler;
					if (requestCode == BluetoothHandler.REQUEST_DISCOVERABLE_DURATION) {
						// Only RESULT_CANCELED counts as denial. For Android's discoverable
						// request, a granted result carries the duration as its result code, so it
						// is not RESULT_OK.
						if (resultCode == Activity.RESULT_CANCELED) {
							handlerServer.requestStop();
							finishedBluetooth(Status.info(Messages.bluetooth_search_not_allowd));
						} else {
							handlerServer.acceptDevice();
							handlerServer.setBluetoothStatus(BluetoothStatus.CONNECTING);
							showWaitMessage(Messages.bluetooth_search_allow);
						}
					} else if (requestCode == BluetoothHandler.REQUEST_ENABLE_BLUETOOTH) {
						// Unlike the discoverable request, enabling Bluetooth must return exactly
						// RESULT_OK to continue.
						if (resultCode == Activity.RESULT_OK) {
							handlerServer.requestDiscoveryEnable();
							handlerServer.setBluetoothStatus(BluetoothStatus.CONNECTING);
							showWaitMessage(Messages.request_enable_bluetooth);
						} else {
							handlerServer.requestStop();
							finishedBluetooth(Status.info(Messages.not_enabled_bluetooth));
						}
					}
				}
				// Client
				else if (bluetoothHandler instanceof BluetoothHandlerClient) {
					// With no handler, or any other handler type, results are ignored.
					BluetoothHandlerClient handlerClient = (BluetoothHandlerClient) bluetoothHandler;
					if (requestCode == BluetoothHandler.REQUEST_ENABLE_BLUETOOTH) {
						if (resultCode == Activity.RESULT_OK) {
							// Once Bluetooth is enabled, the search starts and the searching wait
							// message is shown.
							handlerClient.requestDiscovery();
							handlerClient.setBluetoothStatus(BluetoothStatus.DEVICE_SEARCHING);
							showWaitMessage(Messages.start_serch_bluetooth);
						} else {
							handlerClient.requestStop();
							finishedBluetooth(Status.info(Messages.bluetooth_search_not_allowd));
						}
					}
				}
			}
		};
	}

}
