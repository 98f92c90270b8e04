package asia.sejong.android.common.bluetooth;

import android.bluetooth.BluetoothDevice;

import java.util.List;

public interface BluetoothHandlerCallbackClient extends BluetoothHandlerCallback {

	/**
	 * BLUETOOTH 검색을 시작할때 호출된다.
	 */
	public void startDiscovering();

	/**
	 * 디바이스 검색이 종료되었을때 1번 호출 된다.
	 */
	public void finishedDiscovery(List<BluetoothDevice> foundDevices);

	/**
	 * Called once per ACTION_FOUND broadcast with the growing list, which is cleared on each
	 * requestDiscovery.
	 */
	public void foundDevice(List<BluetoothDevice> foundDevices, BluetoothDevice foundDevice);

	public void connected(BluetoothDevice device);
}
