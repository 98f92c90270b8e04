/*
 * Client side of a Bluetooth link: finds nearby devices, connects to one and starts the data
 * transfer. requestDiscovery clears the device list, registers the broadcast receiver and starts a
 * scan; the receiver collects each newly found device and reports it, and at discovery end
 * unregisters and reports the full list. requestTryConnect then opens an RFCOMM socket on a
 * background thread, completes a handshake and hands the transfer to the application executor.
 * requestStop, also used when a connection attempt fails, closes the transfer and cancels
 * discovery.
 */
package asia.sejong.android.common.bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import asia.sejong.Messages;
import asia.sejong.android.common.CommonDebugOption;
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
import java.util.ArrayList;
import java.util.List;

public abstract class BluetoothHandlerClient extends BluetoothHandler {

	private static final boolean D = CommonDebugOption.DEBUG && false;

	private static final String TAG = BluetoothHandlerClient.class.getName();

	/** 연결된 오브젝트 **/
	private BluetoothDataTransfer bluetoothDataTransfer;

	/** Discover 된 디바이스 리스트 **/
	private List<BluetoothDevice> foundDevices;

	/** 메인 Callback 오브젝트 **/
	private BluetoothHandlerCallbackClient bluetoothHandlerCallbackClient;

	/** 현재 사용가능한 Bluetooth 장비를 찾기위해서 사용하는 Broadcast Receiver **/
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		// Registered without a handler, so it is called on the main thread, while connect attempts
		// run on their own thread.
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			// When discovery finds a device
			if (BluetoothDevice.ACTION_FOUND.equals(action)) {
				// Get the BluetoothDevice object from the Intent
				BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				// A device reported again in the same scan is listed once.
				if (foundDevices.contains(device))
					return;
				foundDevices.add(device);

				// The callback gets the handler's own list, not a copy, so it sees later additions
				// and the clearing done by requestDiscovery.
				getBluetoothHandlerCallbackClient().foundDevice(foundDevices, device);
			}
			// When discovery is finished
			else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
				// Unregisters the receiver, so no further found-device broadcasts are handled
				// until the next requestDiscovery.
				cancelDiscovery();

				getBluetoothHandlerCallbackClient().finishedDiscovery(foundDevices);
			}
		}
	};

	public BluetoothHandlerClient(CommonViewer viewer, BluetoothHandlerCallbackClient bluetoothHandlerCallbackClient,
			SocketEventListener socketEventListener) {
		super(viewer, socketEventListener);

		this.bluetoothHandlerCallbackClient = bluetoothHandlerCallbackClient;

		this.foundDevices = new ArrayList<BluetoothDevice>();
	}

	public void requestDiscovery() {
		if (!this.foundDevices.isEmpty()) {
			this.foundDevices.clear();
		}

		// Cancelling first stops any running scan and removes an earlier receiver registration
		// before startDiscovery registers it again.
		cancelDiscovery();
		startDiscovery();
	}

	/**
	 * 원격 장치를 Discover 한다.
	 */
	private void startDiscovery() {
		final Context context = getCommonViewer().getContext();

		// Register for broadcasts when a device is discovered
		IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
		context.registerReceiver(this.broadcastReceiver, filter);

		// Register for broadcasts when discovery has finished
		filter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		context.registerReceiver(this.broadcastReceiver, filter);

		// If BT is not on, request that it be enabled.
		if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
			Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
			((Activity) getCommonViewer().getContext()).startActivityForResult(enableBtIntent, REQUEST_ENABLE_BLUETOOTH);
		}

		// Request discover from BluetoothAdapter
		BluetoothAdapter.getDefaultAdapter().startDiscovery();

		getBluetoothHandlerCallbackClient().startDiscovering();
	}

	@Override
	public void requestStop() {
		if (this.bluetoothDataTransfer != null) {
			this.bluetoothDataTransfer.close();
			this.bluetoothDataTransfer = null;
		}

		cancelDiscovery();
	}

	/**
	 * 장치로 접속 요청한다.
	 * 
	 * @param device
	 *            접속 원격 장치
	 */
	public void requestTryConnect(final BluetoothDevice device) {
		// The connect and handshake block, so they run on a new thread instead of the caller's.
		Thread thread = new Thread(new Runnable() {
			public void run() {
				BluetoothSocket bluetoothSocket = null;
				// Locking the handler means two connect attempts on the same handler run one after
				// the other, never interleaved.
				synchronized (BluetoothHandlerClient.this) {
					GayaApplication application = BluetoothHandlerClient.this.getCommonViewer().getApplication();

					try {
						application.toast(Messages.connecting);

						// 접속하고자 하는 장치의 BluetoothSocket을 얻는다.
						bluetoothSocket = device.createRfcommSocketToServiceRecord(COMICPAL_UUID_SECURE);

						// The transfer is stored before connecting so that requestStop can close
						// it if any later step throws.
						BluetoothHandlerClient.this.bluetoothDataTransfer = createBluetoothDataTransfer(bluetoothSocket);

						// Bluetooth 접속 Blocking 함수
						bluetoothSocket.connect();
						
						application.toast(Messages.receiving_handshake);
						
						// The server must send first: the first packet read has to decode to a
						// Handshake, otherwise the attempt fails through the catch block.
						BasePacket basePacket = PacketFactory.newInstance(PacketHelper.readPacket(bluetoothSocket.getInputStream()));
						if (!(basePacket instanceof Handshake)) {
							throw new RuntimeException("Handshake error");
						}

						// The received handshake is encoded again and written back, echoing it to
						// the server.
						byte[] data = basePacket.encode();

						application.toast(Messages.sending_handshake);
						bluetoothSocket.getOutputStream().write(data);

						// init is called before the transfer is handed to the executor, which runs
						// it as a Command.
						BluetoothHandlerClient.this.bluetoothDataTransfer.init();

						getCommonViewer().getApplication().run(bluetoothDataTransfer);
						
						// Connected is reported only after the handshake succeeded and the
						// transfer was started.
						getBluetoothHandlerCallbackClient().connected(device);

					} catch (Exception e) {
						// Any failure, from socket creation to the handshake, stops the handler,
						// passes the socket to IOUtil.closeStream and reports closed with an error
						// status to the socket event listener.
						requestStop();

						IOUtil.closeStream(bluetoothSocket);

						// Socket Close
						getSocketEventListener().closed(Status.error(e));
					}
				}
			}
		});

		thread.setName(String.format("Bluetooth Device '%s' searching", device.getName()));
		thread.start();
	}

	/**
	 * 장치 Discovery모드를 종료한다.
	 */
	public void cancelDiscovery() {
		// Make sure we're not doing discovery anymore
		if (BluetoothAdapter.getDefaultAdapter().isDiscovering()) {
			BluetoothAdapter.getDefaultAdapter().cancelDiscovery();
		}

		// Unregister broadcast listeners
		try {
			// unregisterReceiver throws when the receiver is not registered, as on a cancel before
			// any discovery, so that exception is ignored.
			getCommonViewer().getContext().unregisterReceiver(this.broadcastReceiver);
		} catch (Exception ignore) {
		}
	}

	public BluetoothHandlerCallbackClient getBluetoothHandlerCallbackClient() {
		return this.bluetoothHandlerCallbackClient;
	}

	@Override
	public BluetoothStatus getPrevBluetoothHandlerStatus() {
		BluetoothStatus prevStatus;

		// Maps each status to the one it falls back to; for example CONNECTING returns
		// GETTING_DEVICE_LIST, FILE_TRANSFER returns CONNECTED, and OFFLINE returns null as there
		// is none.
		switch (getBluetoothStatus()) {
			case OFFLINE:
				prevStatus = null;
				break;
			case DEVICE_SEARCHING:
				prevStatus = BluetoothStatus.OFFLINE;
				break;
			case GETTING_DEVICE_LIST:
				prevStatus = BluetoothStatus.OFFLINE;
				break;
			case CONNECTING:
				prevStatus = BluetoothStatus.GETTING_DEVICE_LIST;
				break;
			case CONNECTED:
				prevStatus = BluetoothStatus.OFFLINE;
				break;
			case FILE_TRANSFER:
				prevStatus = BluetoothStatus.CONNECTED;
				break;
			default:
				// Any status not listed above is rejected with InvalidParameterException.
				throw new InvalidParameterException();
		}

		return prevStatus;
	}

	@Override
	public BluetoothDataTransfer getBluetoothDataTransfer() {
		return this.bluetoothDataTransfer;
	}
}
