/*
 * Shared base for Bluetooth roles, holding the viewer whose context and application the roles use,
 * the socket event listener and the current BluetoothStatus. Subclasses create the data transfer
 * for a socket, report the previous status and stop on request; status starts as OFFLINE and
 * changes only through setBluetoothStatus.
 */
package asia.sejong.android.common.bluetooth;

import android.bluetooth.BluetoothSocket;

import asia.sejong.android.common.tcp.BluetoothDataTransfer;
import asia.sejong.android.common.tcp.SocketEventListener;
import asia.sejong.android.common.ui.viewer.CommonViewer;

import java.util.UUID;

public abstract class BluetoothHandler {


	public static final String COMICPAL_NAME_SECURE = "ComicpalSecure";

	/**
	 * Service UUID that the client passes to createRfcommSocketToServiceRecord; both sides of an
	 * RFCOMM connection must use the same one.
	 */
	public final static UUID COMICPAL_UUID_SECURE = UUID.fromString("331ab2e0-b719-11e3-a5e2-0800200c9a66");

	protected static final int BLUETOOTH_DISCOVER_ENABLE_TIME = 300;

	public static final int REQUEST_DISCOVERABLE_DURATION = 8192;

	/**
	 * Request code passed to startActivityForResult when the client asks the user to turn
	 * Bluetooth on.
	 */
	public static final int REQUEST_ENABLE_BLUETOOTH = 8193;

	protected static final String HANDSHAKE_STRING = "ILOVECOMICPAL";

	private CommonViewer viewer;

	private static final String TAG = BluetoothHandler.class.getName();

	private BluetoothStatus status;

	private SocketEventListener socketEventListener;

	public BluetoothHandler(CommonViewer viewer, SocketEventListener socketEventListener) {
		this.viewer = viewer;
		setSocketEventListener(socketEventListener);
		this.status = BluetoothStatus.OFFLINE;
	}

	protected abstract BluetoothDataTransfer createBluetoothDataTransfer(final BluetoothSocket socket) throws Exception;

	public final CommonViewer getCommonViewer() {
		return this.viewer;
	}

	public abstract BluetoothDataTransfer getBluetoothDataTransfer();

	/**
	 * 이전 상태
	 */
	public abstract BluetoothStatus getPrevBluetoothHandlerStatus();

	public abstract void requestStop();

	public SocketEventListener getSocketEventListener() {
		return socketEventListener;
	}

	public void setSocketEventListener(SocketEventListener socketEventListener) {
		this.socketEventListener = socketEventListener;
	}

	/**
	 * 현재 상태를 반환한다.
	 */
	public final BluetoothStatus getBluetoothStatus() {
		return this.status;
	}

	/**
	 * Returns this so status changes can be chained.
	 */
	public BluetoothHandler setBluetoothStatus(BluetoothStatus status) {
		this.status = status;

		return this;
	}
}
