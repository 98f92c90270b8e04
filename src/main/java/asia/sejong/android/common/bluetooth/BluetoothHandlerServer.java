/*
 * Runs the listening side of a Bluetooth link. It asks the user to turn the adapter on or make the
 * device discoverable, and watches scan-mode broadcasts to report when discoverability ends. On a
 * background thread it opens an RFCOMM server socket, waits for one client, exchanges handshake
 * packets and hands the data transfer to the application. requestStop tears down the transfer, the
 * server socket and the receiver, and the accept thread also calls it on any failure, so those
 * fields are written by that thread and cleared from others.
 */
package asia.sejong.android.common.bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import asia.sejong.Messages;
import asia.sejong.android.common.GayaApplication;
import asia.sejong.android.common.data.Status;
import asia.sejong.android.common.io.IOUtil;
import asia.sejong.android.common.tcp.BluetoothDataTransfer;
import asia.sejong.android.common.tcp.SocketEventListener;
import asia.sejong.android.common.tcp.packet.BasePacket;
import asia.sejong.android.common.tcp.packet.PacketHelper;
import asia.sejong.android.common.ui.viewer.CommonViewer;
import asia.sejong.comicpal.viewer.transfer.socket.packet.Handshake;
import asia.sejong.comicpal.viewer.transfer.socket.packet.PacketFactory;

import java.security.InvalidParameterException;

public abstract class BluetoothHandlerServer extends BluetoothHandler {

	private static final boolean						D	= false;
	private static final String							TAG	= BluetoothHandlerServer.class.getName();

	private BluetoothHandlerCallbackServer				bluetoothHandlerCallbackServer;
	private BluetoothDataTransfer						bluetoothDataTransfer;
	private BluetoothServerSocket						serverSocket;

	public BluetoothHandlerServer(CommonViewer commonViewer,
			BluetoothHandlerCallbackServer bluetoothHandlerCallbackServer,
			SocketEventListener socketEventListener) {
		super(commonViewer, socketEventListener);
		this.bluetoothHandlerCallbackServer = bluetoothHandlerCallbackServer;
	}

	protected BluetoothHandlerCallback getBluetoothHandlerCallback() {
		return this.bluetoothHandlerCallbackServer;
	}

	/**
	 * Closes the transfer, then the server socket, then unregisters the receiver, nulling each
	 * field so a repeated call skips them. Unregistering a receiver that was never registered
	 * throws, and the empty catch swallows that, so this can run before requestDiscoveryEnable
	 * without failing.
	 */
	@Override
	public void requestStop() {
		if (bluetoothDataTransfer != null) {
			bluetoothDataTransfer.close();
			bluetoothDataTransfer = null;
		}

		IOUtil.closeStream(serverSocket);
		serverSocket = null;

		try {
			getCommonViewer().getContext().unregisterReceiver(broadcastReceiver);
		} catch (Exception e) {
		}
	}

	/**
	 * Reports the end of discoverability to the callback. A missing scan-mode extra reads as ERROR
	 * and reports true. Any mode other than connectable-discoverable, such as connectable only,
	 * reports false.
	 */
	private BroadcastReceiver	broadcastReceiver	= new BroadcastReceiver() {
														@Override
														public void onReceive(Context context, Intent intent) {
															String action = intent.getAction();
															if (BluetoothAdapter.ACTION_SCAN_MODE_CHANGED.equals(action)) {
																int mode = intent
																		.getIntExtra(
																				BluetoothAdapter.EXTRA_SCAN_MODE,
																				BluetoothAdapter.ERROR);
																if (mode == BluetoothAdapter.ERROR) {
																	bluetoothHandlerCallbackServer
																			.discoveryDurationFinished(true);
																} else if (mode == BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE) {
																	// Still discoverable: nothing to do
																} else {
																	bluetoothHandlerCallbackServer
																			.discoveryDurationFinished(false);
																}
															}
														}
													};

	/**
	 * The receiver is registered before the request so that the scan-mode change it causes is
	 * seen. If the adapter is off, only the enable request is started in this call and
	 * discoverability is not requested. The context is cast to Activity, so a non-Activity context
	 * throws ClassCastException.
	 */
	public void requestDiscoveryEnable() {
		IntentFilter filter = new IntentFilter(
				BluetoothAdapter.ACTION_SCAN_MODE_CHANGED);
		getCommonViewer().getContext().registerReceiver(broadcastReceiver,
				filter);

		BluetoothAdapter bluetoothAdapter = BluetoothAdapter
				.getDefaultAdapter();
		if (!bluetoothAdapter.isEnabled()) {
			Intent enableBtIntent = new Intent(
					BluetoothAdapter.ACTION_REQUEST_ENABLE);
			((Activity) getCommonViewer().getContext()).startActivityForResult(
					enableBtIntent, REQUEST_ENABLE_BLUETOOTH);

		} else {
			// Asks for discoverability lasting BLUETOOTH_DISCOVER_ENABLE_TIME seconds; the result
			// comes back under REQUEST_DISCOVERABLE_DURATION.
			Intent discoverableIntent = new Intent(
					BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
			discoverableIntent.putExtra(
					BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, BLUETOOTH_DISCOVER_ENABLE_TIME);
			((Activity) getCommonViewer().getContext()).startActivityForResult(
					discoverableIntent,
					REQUEST_DISCOVERABLE_DURATION);

			bluetoothHandlerCallbackServer.requestDiscoveryEnabling();
		}
	}

	/**
	 * Returns at once and does the work on a named thread. The steps run in a fixed order: server
	 * socket, blocking accept, transfer wrapper, our handshake written before the peer's is read,
	 * and only then init and run. Any exception, including a reply that is not a Handshake, stops
	 * everything and reports closed with an error status.
	 */
	public void acceptDevice() {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				BluetoothSocket socket = null;
				GayaApplication application = getCommonViewer()
						.getApplication();
				try {
					application.toast(Messages.createing_server_socket);
					serverSocket = BluetoothAdapter
							.getDefaultAdapter()
							.listenUsingRfcommWithServiceRecord(
									COMICPAL_NAME_SECURE,
									COMICPAL_UUID_SECURE);
					application.toast(Messages.waiting_for_client);
					// Blocks until a client connects. If requestStop closes the server socket
					// meanwhile, accept throws and the catch path runs.
					socket = serverSocket.accept();
					bluetoothDataTransfer = createBluetoothDataTransfer(socket);

					Handshake handshake;
					application.toast(Messages.sending_handshake);
					handshake = Handshake.newInstance();
					handshake.setHandshakeString(HANDSHAKE_STRING);
					byte[] sendPacket = handshake.encode();
					socket.getOutputStream().write(sendPacket);

					application.toast(Messages.receiving_handshake);
					BasePacket recvPacket = PacketFactory
							.newInstance(PacketHelper.readPacket(socket
									.getInputStream()));
					// Only the packet's type is checked here.
					if (recvPacket instanceof Handshake == false) {
						throw new RuntimeException("Handshake error");
					}

					application.toast(Messages.connected);
					bluetoothDataTransfer.init();
					getCommonViewer().getApplication().run(
							bluetoothDataTransfer);
					bluetoothHandlerCallbackServer.clientAccepted();
				} catch (Exception e) {
					// requestStop clears the transfer and the server socket. The accepted socket
					// is closed separately because no field holds it.
					requestStop();
					IOUtil.closeStream(socket);
					getSocketEventListener().closed(Status.error(e));
				}
			}
		});
		thread.setName("Accepting Bluetooth Device");
		thread.start();
	}

	/**
	 * Maps the current status to the one to fall back to. CONNECTING and CONNECTED both go to
	 * OFFLINE, FILE_TRANSFER goes to CONNECTED, and OFFLINE has none, so it returns null. The two
	 * search states throw.
	 */
	@Override
	public BluetoothStatus getPrevBluetoothHandlerStatus() {
		BluetoothStatus status = null;

		switch (getBluetoothStatus()) {
			case OFFLINE:
				status = null;
				break;
			case CONNECTING:
				status = BluetoothStatus.OFFLINE;
				break;
			case CONNECTED:
				status = BluetoothStatus.OFFLINE;
				break;
			case FILE_TRANSFER:
				status = BluetoothStatus.CONNECTED;
				break;
			case DEVICE_SEARCHING:
			case GETTING_DEVICE_LIST:
			default:
				throw new InvalidParameterException();
		}

		return status;
	}

	@Override
	public BluetoothDataTransfer getBluetoothDataTransfer() {
		return this.bluetoothDataTransfer;
	}

	/**
	 * DEVICE_SEARCHING and GETTING_DEVICE_LIST throw InvalidParameterException; every other value
	 * passes to the base class.
	 */
	@Override
	public BluetoothHandler setBluetoothStatus(BluetoothStatus bluetoothStatus) {
		switch (bluetoothStatus) {
			case DEVICE_SEARCHING:
			case GETTING_DEVICE_LIST:
				throw new InvalidParameterException();
		}

		return super.setBluetoothStatus(bluetoothStatus);
	}
}
