/*
 * Maps the logical page numbers of a comic onto the image entries of a zip archive, where one
 * image may hold several pages side by side or stacked, and crops out the requested page. Each
 * entry has a PageInfo4ImageFile holding a guessed or measured page count. init seeds every guess
 * and measures the first images. Each later getImage call measures the image it decodes, and when
 * the count differs the correction is returned as a UICommand handed to the page-count listener. A
 * streak counter lets repeated equal counts overwrite the guesses of all unmeasured images, and
 * all state round-trips through a Parcel in one fixed order.
 */
package asia.sejong.comicpal.data.comicbook;

import android.graphics.Bitmap;
import android.os.Parcel;

import asia.sejong.Messages;
import asia.sejong.android.common.data.Status;
import asia.sejong.android.common.io.zip.ZipFileHandler;
import asia.sejong.android.common.thread.command.UICommand;
import asia.sejong.android.common.ui.util.BitmapUtil;
import asia.sejong.comicpal.data.ComicBook;
import asia.sejong.comicpal.data.type.ComicBookType;
import asia.sejong.comicpal.data.type.PageReadingDirection;

import java.io.IOException;

public class ComicBookAutoDetect extends ComicBook {
	private static final String TAG = ComicBookAutoDetect.class.getName();

	/**
	 * Number of leading images measured by init, and also the streak length of equal counts that
	 * triggers propagation to unmeasured images.
	 */
	private static final int PRE_DETERMIN_PAGE_COUNT = 3;

	/**
	 * One entry per zip element, at the same index; the sum of their page counts is the book's
	 * total and defines the logical-to-image mapping.
	 */
	private PageInfo4ImageFile[] pageInfo4ImageFiles;

	private PageReadingDirection pageReadingDirection = PageReadingDirection.LEFT_TO_RIGHT;

	/**
	 * Number of consecutive measured images whose count equalled the previous one; reset to 0 on a
	 * different count and to 1 after propagation.
	 */
	private int continuousSamePageCountIncrese = 0;

	/**
	 * Page count of the most recently measured image; its starting value 1 is also the initial
	 * guess for every entry.
	 */
	private int ownedPagesOfLastReadedImage = 1;

	public ComicBookAutoDetect(String zipFilePath) throws IOException {
		super(zipFilePath);
	}

	@Override
	protected void init(ZipFileHandler zipFileHandler) throws IOException {
		int pagesCntForTest = PRE_DETERMIN_PAGE_COUNT;

		// Runs only when no page info exists yet, so state restored from a Parcel is kept and no
		// image is decoded again.
		if (pageInfo4ImageFiles == null) {
			pageInfo4ImageFiles = new PageInfo4ImageFile[zipFileHandler.getElementCount()];
			for (int i = 0; i < zipFileHandler.getElementCount(); i++) {
				pageInfo4ImageFiles[i] = PageInfo4ImageFile.newInstance(false,
						ownedPagesOfLastReadedImage);
			}

			// With fewer elements than the constant, only those are measured; e.g. 2 elements
			// means indices 0 and 1.
			if (zipFileHandler.getElementCount() <= PRE_DETERMIN_PAGE_COUNT)
				pagesCntForTest = zipFileHandler.getElementCount();

			for (int imageFileIndex = 0; imageFileIndex < pagesCntForTest; imageFileIndex++) {
				byte[] rowImage = zipFileHandler.get(imageFileIndex)
						.getFileRowBytes();
				Bitmap bitmap = getBitmap(rowImage);
				// false applies the correction immediately rather than returning a UICommand.
				checkAndUpdatePageInfosIndexing(imageFileIndex,
						bitmap, false);
				// Only the page count is needed here, so the decoded image is released right away.
				BitmapUtil.destroyBitmapOnly(bitmap);
			}
		}
	}

	public void incraseContinuousSamePageCount() {
		continuousSamePageCountIncrese++;
	}

	/**
	 * Sums the current per-image counts, so the total changes as guesses are corrected; e.g.
	 * counts 1, 2, 2 give 5.
	 */
	@Override
	public int getTotalPageCount() {
		int totalPages = 0;
		for (int imageFileIndex = 0; imageFileIndex < pageInfo4ImageFiles.length; imageFileIndex++)
			totalPages += pageInfo4ImageFiles[imageFileIndex].getOwnedPages();
		return totalPages;
	}

	PageInfo4ImageFile[] getPageInfo4ImageFiles() {
		return pageInfo4ImageFiles;
	}

	void setPageInfo4ImageFiles(
			PageInfo4ImageFile[] pageInfo4ImageFiles) {
		this.pageInfo4ImageFiles = pageInfo4ImageFiles;
	}

	int getOwnedPagesOfLastReadedImage() {
		return ownedPagesOfLastReadedImage;
	}

	void setOwnedPagesOfLastReadedImage(int ownedPagesOfLastReadedImage) {
		this.ownedPagesOfLastReadedImage = ownedPagesOfLastReadedImage;
	}

	int getContinuousSamePageCountIncrese() {
		return continuousSamePageCountIncrese;
	}

	void setContinuousSamePageCountIncrese(
			int continuousSamePageCountIncrese) {
		this.continuousSamePageCountIncrese = continuousSamePageCountIncrese;
	}

	public PageReadingDirection getPageReadingDirection() {
		return pageReadingDirection;
	}

	public void setPageReadingDirection(PageReadingDirection pageReadingDirection) {
		this.pageReadingDirection = pageReadingDirection;
	}

	@Override
	protected ComicBookType getComicBookType() {
		return ComicBookType.COMICBOOK_AUTO_DETECT;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Field order must match readFromParcel: direction value, entry count, entries, last measured
	 * count, then streak.
	 */
	@Override
	public void writeToParcel(Parcel out, int flags) {
		super.writeToParcel(out, flags);

		out.writeInt(getPageReadingDirection().getValue());

		out.writeInt(getPageInfo4ImageFiles().length);
		for (PageInfo4ImageFile element : getPageInfo4ImageFiles())
			out.writeParcelable(element, flags);

		out.writeInt(getOwnedPagesOfLastReadedImage());
		out.writeInt(getContinuousSamePageCountIncrese());
	}

	@Override
	public void readFromParcel(Parcel in) {
		super.readFromParcel(in);

		setPageReadingDirection(PageReadingDirection.fromValue(in.readInt()));

		int cnt = in.readInt();
		PageInfo4ImageFile[] pageInfos = new PageInfo4ImageFile[cnt];
		for (int i = 0; i < cnt; i++) {
			pageInfos[i] = in.readParcelable(PageInfo4ImageFile.class
					.getClassLoader());
		}
		setPageInfo4ImageFiles(pageInfos);

		setOwnedPagesOfLastReadedImage(in.readInt());
		setContinuousSamePageCountIncrese(in.readInt());
	}

	@Override
	public Bitmap getImage(int requestedLogicalPageIndex) throws IOException {
		return getBitmap(requestedLogicalPageIndex);
	}

	private Bitmap getBitmap(int requestedLogicalPageIndex) throws IOException {
		ImageLocationInfo ili = getRequestedPageIndexInImage(requestedLogicalPageIndex);
		ZipFileHandler zipFileHandler = getZipFileHandler();

		byte[] rowImage = zipFileHandler.get(ili.imageFileIndex)
				.getFileRowBytes();
		Bitmap originalBitmap = getBitmap(rowImage);
		int totalPagesInBitmap = BitmapUtil.getTotalPgesInBitmap(originalBitmap);
		// true defers the correction: a non-null UICommand means the stored count differs and must
		// still be applied, while the page returned now uses the old mapping.
		UICommand updatePageInfo = checkAndUpdatePageInfosIndexing(
				ili.imageFileIndex, originalBitmap, true);
		if ((updatePageInfo != null)
				&& (getComicBookPageCountChangedListener() != null))
			getComicBookPageCountChangedListener().comicBookPageCountChanged(updatePageInfo);

		// A guess above the image's real count asks for a slice it lacks: its last one is shown
		// until the correction runs.
		ili.pageIndexInImageFile = Math.min(ili.pageIndexInImageFile, totalPagesInBitmap - 1);
		Bitmap result;
		if (totalPagesInBitmap > 1) {
			// Right-to-left reverses the slice order: with 2 slices, page 0 of the image is slice
			// 1, the right or lower half.
			if (getPageReadingDirection() == PageReadingDirection.LEFT_TO_RIGHT)
				result = getBitmap(originalBitmap, totalPagesInBitmap,
						ili.pageIndexInImageFile);
			else
				result = getBitmap(originalBitmap, totalPagesInBitmap,
						totalPagesInBitmap - 1 - ili.pageIndexInImageFile);
			// The cropped slice is a separate bitmap, so the full image is released; a single-page
			// image is returned as it is.
			BitmapUtil.destroyBitmapOnly(originalBitmap);
		} else
			result = originalBitmap;
		return result;
	}

	private UICommand checkAndUpdatePageInfosIndexing(
			final int imageFileIndex, Bitmap fileBitmap,
			boolean updateInUIThread) {
		final int pageCountOfCurrentImage = BitmapUtil
				.getTotalPgesInBitmap(fileBitmap);
		PageInfo4ImageFile[] pageInfo4ImageFiles = getPageInfo4ImageFiles();
		// Measured entries are skipped, so each image is corrected at most once. If the guess
		// already matches, the entry is only marked measured and recorded as the last count, with
		// the streak untouched.
		if (!pageInfo4ImageFiles[imageFileIndex].isImageFileAnalyzed())
			if (pageInfo4ImageFiles[imageFileIndex].getOwnedPages() != pageCountOfCurrentImage) {
				if (updateInUIThread)
					return new UICommand("ComicBookAutoDetect.updatePageInfosIndexing") {
						@Override
						protected Status executeTask() throws Throwable {
							updatePageInfosIndexing(imageFileIndex,
									pageCountOfCurrentImage);
							return Status.OK;
						}
					};
				else
					updatePageInfosIndexing(imageFileIndex,
							pageCountOfCurrentImage);
			} else {
				setOwnedPagesOfLastReadedImage(pageCountOfCurrentImage);
				pageInfo4ImageFiles[imageFileIndex].setImageFileAnalyzed(true);
			}
		return null;
	}

	private void updatePageInfosIndexing(int imageFileIndex,
			int pageCountOfCurrentImageFile) {
		PageInfo4ImageFile[] pageInfo4ImageFiles = getPageInfo4ImageFiles();

		pageInfo4ImageFiles[imageFileIndex]
				.setOwnedPages(pageCountOfCurrentImageFile);
		// Streak example from the initial state, where every image holds 2 pages. First image: 2
		// differs from last 1, so streak 0 and last 2. The second and third images (still guessed
		// 1) give streak 1, then 2. The fourth gives streak 3, so every unmeasured entry is set to
		// 2 and the streak restarts at 1.
		if (getOwnedPagesOfLastReadedImage() == pageCountOfCurrentImageFile) {
			incraseContinuousSamePageCount();
			if (getContinuousSamePageCountIncrese() >= PRE_DETERMIN_PAGE_COUNT) {
				for (int i = 0; i < pageInfo4ImageFiles.length; i++)
					if (!pageInfo4ImageFiles[i].isImageFileAnalyzed())
						pageInfo4ImageFiles[i]
								.setOwnedPages(pageCountOfCurrentImageFile);
				setContinuousSamePageCountIncrese(1);
			}
		} else {
			// a different count breaks the streak
			setContinuousSamePageCountIncrese(0);
		}
		setOwnedPagesOfLastReadedImage(pageCountOfCurrentImageFile);
		pageInfo4ImageFiles[imageFileIndex].setImageFileAnalyzed(true);
	}

	/**
	 * Walks the entries accumulating page ranges [from, to). For example, with counts 1, 2, 2 and
	 * request 2, image 0 covers 0 and image 1 covers 1 to 2, so the result is image 1, slice 1. An
	 * index at or past the total throws IOException.
	 */
	private ImageLocationInfo getRequestedPageIndexInImage(
			int requestedLogicalPageIndex) throws IOException {
		ImageLocationInfo ili = new ImageLocationInfo();
		ili.imageFileIndex = -1;
		ili.pageIndexInImageFile = -1;

		int from;
		int to;
		int nextPageStartIndex = 0;
		PageInfo4ImageFile[] pageInfo4ImageFiles = getPageInfo4ImageFiles();
		for (int imageFileIndex = 0; imageFileIndex < pageInfo4ImageFiles.length; imageFileIndex++) {
			from = nextPageStartIndex;
			to = from + pageInfo4ImageFiles[imageFileIndex].getOwnedPages();
			if ((requestedLogicalPageIndex >= from)
					&& (requestedLogicalPageIndex < to)) {
				ili.pageIndexInImageFile = requestedLogicalPageIndex - from;
				ili.imageFileIndex = imageFileIndex;
				break;
			}
			nextPageStartIndex = to;
		}

		if (ili.pageIndexInImageFile == -1)
			throw new IOException(Messages.page_not_found);

		return ili;
	}

	/**
	 * Wide images are cut into equal strips across the width, others into equal bands down the
	 * height, using floor division; e.g. width 1001 with 2 pages gives strips 500 wide at x 0 and
	 * x 500. The slice is then passed through resizeBitmap.
	 */
	private static Bitmap getBitmap(Bitmap bitmap, int totalPagesInBitmap,
			int pageIndexInImage) {
		Bitmap cuttedBitmap;
		if (BitmapUtil.isWideImage(bitmap)) {
			int w = bitmap.getWidth() / totalPagesInBitmap;
			int h = bitmap.getHeight();
			int startWidth = w * pageIndexInImage;
			if (startWidth + w > bitmap.getWidth())
				w = bitmap.getWidth() - startWidth;
			cuttedBitmap = Bitmap.createBitmap(bitmap, startWidth, 0, w, h);
		} else {
			int w = bitmap.getWidth();
			int h = bitmap.getHeight() / totalPagesInBitmap;
			int startHeight = h * pageIndexInImage;
			if (startHeight + h > bitmap.getHeight())
				h = bitmap.getHeight() - startHeight;
			cuttedBitmap = Bitmap.createBitmap(bitmap, 0, startHeight, w, h);
		}
		return resizeBitmap(cuttedBitmap);
	}

	/**
	 * Result of the logical page lookup: the entry index in the zip and the slice index within
	 * that image.
	 */
	class ImageLocationInfo {
		int imageFileIndex;
		int pageIndexInImageFile;
	}
}
