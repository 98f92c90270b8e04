/*
 * Server callbacks for discoverability requests, end of the discoverable period and accepted
 * clients.
 */
package asia.sejong.android.common.bluetooth;

public interface BluetoothHandlerCallbackServer extends BluetoothHandlerCallback {

	/**
	 * BLUETOOTH 활성화를 요청한다.
	 */
	public void requestDiscoveryEnabling();

	public void discoveryDurationFinished(boolean connected);

	public void clientAccepted();

}
