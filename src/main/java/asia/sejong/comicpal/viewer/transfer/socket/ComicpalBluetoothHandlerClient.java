/*
 * Supplies the Bluetooth client handler with the connection object it runs. Each socket it obtains
 * is wrapped in a ComicpalBluetoothDataTransfer, which carries the file-transfer protocol. The
 * handler's socket event listener is passed on, so packet and close events reach the same
 * listener.
 */
package asia.sejong.comicpal.viewer.transfer.socket;

import android.bluetooth.BluetoothSocket;

import asia.sejong.android.common.bluetooth.BluetoothHandlerCallbackClient;
import asia.sejong.android.common.bluetooth.BluetoothHandlerClient;
import asia.sejong.android.common.tcp.BluetoothDataTransfer;
import asia.sejong.android.common.tcp.SocketEventListener;
import asia.sejong.android.common.ui.viewer.CommonViewer;

public class ComicpalBluetoothHandlerClient extends BluetoothHandlerClient {

	public ComicpalBluetoothHandlerClient(CommonViewer commonViewer,
			BluetoothHandlerCallbackClient bluetoothHandlerCallbackClient, SocketEventListener socketEventListener) {
		super(commonViewer, bluetoothHandlerCallbackClient, socketEventListener);
	}

	@Override
	protected BluetoothDataTransfer createBluetoothDataTransfer(BluetoothSocket bluetoothSocket) throws Exception {
		BluetoothDataTransfer bluetoothDataTransfer = ComicpalBluetoothDataTransfer.newInstance(bluetoothSocket,
				getSocketEventListener());
		// The name set here tells this side's connection apart from the one the server handler
		// creates.
		bluetoothDataTransfer.setName("BluetoothClientSocket");
		return bluetoothDataTransfer;
	}
}
