/*
 * Supplies the Bluetooth server handler with the connection object it runs. Each accepted socket
 * is wrapped in a ComicpalBluetoothDataTransfer carrying the file-transfer protocol. The handler's
 * socket event listener is passed on, so packet and close events reach the same listener.
 */
package asia.sejong.comicpal.viewer.transfer.socket;

import android.bluetooth.BluetoothSocket;

import asia.sejong.android.common.bluetooth.BluetoothHandlerCallbackServer;
import asia.sejong.android.common.bluetooth.BluetoothHandlerServer;
import asia.sejong.android.common.tcp.BluetoothDataTransfer;
import asia.sejong.android.common.tcp.SocketEventListener;
import asia.sejong.android.common.ui.viewer.CommonViewer;

public class ComicpalBluetoothHandlerServer extends BluetoothHandlerServer {

	public ComicpalBluetoothHandlerServer(CommonViewer commonViewer,
			BluetoothHandlerCallbackServer bluetoothHandlerCallbackServer, SocketEventListener socketEventListener) {
		super(commonViewer, bluetoothHandlerCallbackServer, socketEventListener);
	}

	@Override
	protected BluetoothDataTransfer createBluetoothDataTransfer(BluetoothSocket bluetoothSocket) throws Exception {
		BluetoothDataTransfer bluetoothDataTransfer = ComicpalBluetoothDataTransfer.newInstance(bluetoothSocket,
				getSocketEventListener());
		// The name set here tells this side's connection apart from the one the client handler
		// creates.
		bluetoothDataTransfer.setName("BluetoothServerSocket");
		return bluetoothDataTransfer;
	}
}
