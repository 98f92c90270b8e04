/*
 * Lifecycle states of a Bluetooth handler, ordered so that get maps ordinals back.
 */
package asia.sejong.android.common.bluetooth;

public enum BluetoothStatus {
	OFFLINE,
	DEVICE_SEARCHING,
	GETTING_DEVICE_LIST,
	CONNECTING,
	CONNECTED,
	FILE_TRANSFER;

	/**
	 * An unknown ordinal returns null instead of throwing.
	 */
	public static BluetoothStatus get(int ordinalValue) {
		BluetoothStatus result = null;
		for (BluetoothStatus item : BluetoothStatus.values()) {
			if (item.ordinal() == ordinalValue) {
				result = item;
				break;
			}
		}

		return result;
	}
}
