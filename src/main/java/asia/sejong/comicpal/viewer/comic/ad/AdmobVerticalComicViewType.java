/*
 * Gives each row kind of the ad-inserting adapter a fixed int code that serves as its ListView
 * view type. get maps a code back and throws InvalidParameterException for any unknown code.
 */
package asia.sejong.comicpal.viewer.comic.ad;

import java.security.InvalidParameterException;

public enum AdmobVerticalComicViewType {
	ADMOB_VIEW(0), IMAGE_VIEW(1);

	private int value;

	private AdmobVerticalComicViewType(int value) {
		setValue(value);
	}

	public static AdmobVerticalComicViewType get(int value) {
		for (AdmobVerticalComicViewType status : values()) {
			if (status.getValue() == value) {
				return status;
			}
		}

		throw new InvalidParameterException();
	}

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}
}
