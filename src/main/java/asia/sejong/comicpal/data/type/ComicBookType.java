/*
 * Maps each kind to an int code; get scans values() and throws a RuntimeException for any code
 * that no constant has, so get(1) is the only call that succeeds.
 */
package asia.sejong.comicpal.data.type;

/**
 * Kind of comic book; the int code is written to the parcel to pick the class on reading.
 */
public enum ComicBookType {
	COMICBOOK_AUTO_DETECT(1);

	private int value;

	private ComicBookType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	public static ComicBookType get(int value) {
		for (ComicBookType element : ComicBookType.values()) {
			if (element.value == value) {
				return element;
			}
		}

		throw new RuntimeException("not support type.");
	}
}
