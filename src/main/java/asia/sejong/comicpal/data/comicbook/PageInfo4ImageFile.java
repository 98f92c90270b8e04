/*
 * Holds one zip image's page count, which is either a guess or a measured value, plus a flag
 * telling which, and carries both through a Parcel. writeToParcel writes the flag as one byte,
 * then the count. CREATOR reads them back in that order and treats only byte 1 as true.
 */
package asia.sejong.comicpal.data.comicbook;

import android.os.Parcel;
import android.os.Parcelable;

public class PageInfo4ImageFile implements Parcelable {
	private boolean imageFileAnalyzed;
	private int ownedPages;

	private PageInfo4ImageFile(boolean imageFileAnalyzed, int ownedPages) {
		setImageFileAnalyzed(imageFileAnalyzed);
		setOwnedPages(ownedPages);
	}

	/**
	 * Package-level factory used when seeding the entries; the constructor stays private.
	 */
	static final PageInfo4ImageFile newInstance(boolean imageFileAnalyzed,
			int ownedPages) {
		return new PageInfo4ImageFile(imageFileAnalyzed, ownedPages);
	}

	public boolean isImageFileAnalyzed() {
		return imageFileAnalyzed;
	}

	public void setImageFileAnalyzed(boolean imageFileAnalyzed) {
		this.imageFileAnalyzed = imageFileAnalyzed;
	}

	public int getOwnedPages() {
		return ownedPages;
	}

	public void setOwnedPages(int ownedPages) {
		this.ownedPages = ownedPages;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeByte((byte) (imageFileAnalyzed ? 1 : 0));
		out.writeInt(ownedPages);
	}

	public static final Parcelable.Creator<PageInfo4ImageFile> CREATOR = new Parcelable.Creator<PageInfo4ImageFile>() {
		public PageInfo4ImageFile createFromParcel(Parcel in) {
			boolean imageFileAnalyzed = in.readByte() == 1;
			int ownedPages = in.readInt();
			return new PageInfo4ImageFile(imageFileAnalyzed, ownedPages);
		}

		public PageInfo4ImageFile[] newArray(int size) {
			return new PageInfo4ImageFile[size];
		}
	};
}
