/*
 * Two client connection states; get maps an ordinal back to its constant and returns null for
 * anything but 0 or 1.
 */
package asia.sejong.android.common.bluetooth;

/**
 * Bluetooth 클라이언트 연결 상태 값
 */
public enum BluetoothClientStatus {
	STATE_NOT_CONNECTED, STATE_CONNEDTED;

	public static BluetoothClientStatus get(int ordinal) {
		for (BluetoothClientStatus status : BluetoothClientStatus.values()) {
			if (status.ordinal() == ordinal) {
				return status;
			}
		}

		return null;
	}
}
