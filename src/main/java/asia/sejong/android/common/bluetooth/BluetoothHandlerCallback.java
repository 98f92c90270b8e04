package asia.sejong.android.common.bluetooth;

import asia.sejong.android.common.data.Status;

/**
 * Parent of the client and server callbacks; both receive finished with a Status.
 */
public interface BluetoothHandlerCallback {

	/**
	 * 활성화가 종료 되었을때 호출 된다.
	 */
	public void finished(Status status);
}
