/*
 * Maps protocol versions to int codes; get scans values() and returns null for an unknown code, so
 * callers must check the result before using it.
 */
package asia.sejong.comicpal.viewer.transfer.socket.packet;

/**
 * Version of the transfer protocol, sent in every packet header.
 */
public enum PacketVersion {
	VERSION_1(1);

	private int value;

	private PacketVersion(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	/**
	 * Unknown versions give null.
	 */
	public static PacketVersion get(int value) {
		for (PacketVersion element : PacketVersion.values()) {
			if (element.value == value) {
				return element;
			}
		}

		return null;
	}
}
