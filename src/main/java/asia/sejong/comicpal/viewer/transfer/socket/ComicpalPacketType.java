/*
 * Maps the single comicpal packet type to its integer code; get scans every value and returns null
 * for an unknown code.
 */
package asia.sejong.comicpal.viewer.transfer.socket;

public enum ComicpalPacketType {
	TRANSFER_FILE(1);

	private int value;

	private ComicpalPacketType(int value) {
		setValue(value);
	}

	public static ComicpalPacketType get(int value) {
		for (ComicpalPacketType type : ComicpalPacketType.values()) {
			if (type.getValue() == value) {
				return type;
			}
		}

		return null;
	}

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}
}
