/*
 * Two states for whether a client has been accepted, plus a lookup from an ordinal back to its
 * constant.
 */
package asia.sejong.android.common.bluetooth;

import java.security.InvalidParameterException;

enum BluetoothServerStatus {
	STATE_NOT_ACCEPTED,
	STATE_ACCEPTED;

	/**
	 * Linear search over the values; any ordinal other than 0 or 1 throws
	 * InvalidParameterException.
	 */
	public static BluetoothServerStatus get(int ordinalValue) {
		BluetoothServerStatus result = null;
		for (BluetoothServerStatus item : BluetoothServerStatus.values()) {
			if (item.ordinal() == ordinalValue) {
				result = item;
				break;
			}
		}

		if (result == null) {
			throw new InvalidParameterException();
		}

		return result;
	}
}
