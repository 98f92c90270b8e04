/*
 * Holds the app-wide viewer settings (brightness, orientation lock and an ad flag) and flattens
 * them to a Parcel, which ComicpalSharedPreference turns into bytes for storage. The fields are
 * written and read back in one fixed order, so writeToParcel and CREATOR must change together.
 */
package asia.sejong.comicpal;

import android.os.Parcel;
import android.os.Parcelable;

import asia.sejong.comicpal.data.type.OrientationLock;

public class AppConfiguration implements Parcelable{
	private int brightness = 0;
	private OrientationLock orientationLock = OrientationLock.UNLOCKED;

	private boolean removeAd;

	public int getBrightness() {
		return brightness;
	}

	public void setBrightness(int brightness) {
		this.brightness = brightness;
	}

	public OrientationLock getOrientationLock() {
		return orientationLock;
	}

	public void setOrientationLock(OrientationLock orientationLock) {
		this.orientationLock = orientationLock;
	}

	/**
	 * Flips the lock through OrientationLock.toggle and returns the new state, so a caller can
	 * store and show it in one step.
	 */
	public OrientationLock toggleOrientationLock() {
		setOrientationLock(orientationLock.toggle());
		return orientationLock;
	}

	public boolean isRemoveAd() {
		return removeAd;
	}

	public void setRemoveAd(boolean removeAd) {
		this.removeAd = removeAd;
	}

	public int describeContents() {
		return 0;
	}

	/**
	 * The write order is int, int, byte, and createFromParcel reads in that same order; reordering
	 * or inserting a field breaks reading settings stored earlier.
	 */
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(brightness);
		// The lock is stored by its numeric getValue rather than its name, and
		// OrientationLock.fromValue maps it back when reading.
		out.writeInt(orientationLock.getValue());
		out.writeByte((byte) (removeAd ? 1 : 0));
	}

	public static final Parcelable.Creator<AppConfiguration> CREATOR = new Parcelable.Creator<AppConfiguration>() {
		public AppConfiguration createFromParcel(Parcel in) {
			AppConfiguration result = new AppConfiguration();
			result.setBrightness(in.readInt());
			result.setOrientationLock(OrientationLock.fromValue(in.readInt()));
			// Only a byte of exactly 1 reads as true, matching the 1 or 0 written above.
			result.setRemoveAd(in.readByte() == 1);
			return result;
		}

		public AppConfiguration[] newArray(int size) {
			return new AppConfiguration[size];
		}
	};
}
