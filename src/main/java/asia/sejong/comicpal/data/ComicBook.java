/*
 * Abstract comic book backed by a zip archive: it keeps the archive path and current page, opens
 * the archive through init, and leaves page decoding and counting to subclasses. It also builds,
 * saves and loads a 300x400 JPEG cover from the first page. It parcels itself as type code, path
 * and page, so CREATOR can rebuild the right subclass through ComicBookFactory.
 */
package asia.sejong.comicpal.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import asia.sejong.android.common.io.IOUtil;
import asia.sejong.android.common.io.zip.ZipFileHandler;
import asia.sejong.android.common.ui.util.BitmapUtil;
import asia.sejong.comicpal.data.listener.ComicBookPageCountChangedListener;
import asia.sejong.comicpal.data.type.ComicBookType;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;

public abstract class ComicBook implements Closeable, Parcelable{

	public static final String COMIC_BOOK_PYOZI_IMAGE_EXTENSION = "pyozi";
	public static final Parcelable.Creator<ComicBook> CREATOR = new Parcelable.Creator<ComicBook>()
	{
		public ComicBook createFromParcel(Parcel in)
		{
			// The type code written first by writeToParcel picks the subclass; readFromParcel then
			// fills in path and page, so the read order here must match the write order.
			ComicBookType comicBookType = ComicBookType.get(in.readInt());
			ComicBook comicBook = ComicBookFactory.createComicBook(comicBookType);
			comicBook.readFromParcel(in);
			return comicBook;
		}
		
		public ComicBook[] newArray(int size)
		{
			return new ComicBook[size];
		}
	};

	
	/**
	 * Pages wider than this many pixels are scaled down to this width.
	 */
	private final static int MAX_IMAGE_WIDTH = 1080;
	

	private String zipFilePath;
	private ZipFileHandler zipFileHandler;
	private int currentPagePosition;

	private ComicBookPageCountChangedListener comicBookPageCountChangedListener;
	
	protected ComicBook(String zipFilePath) throws IOException{
		super();
		this.zipFilePath = zipFilePath;
		this.currentPagePosition = 0;
		
	}

	public void init() throws IOException{
		
		// Books made from a parcel start with a null path until readFromParcel sets it, so init
		// must come after that.
		if(zipFilePath == null)
		{
			throw new RuntimeException("ZipFilePath is null");
		}
		
		// Re-initialising closes the archive already open before opening a new one.
		if(zipFileHandler != null)
		{
			IOUtil.closeStream(zipFileHandler);
		}

		zipFileHandler = ZipFileHandler.createInstance(zipFilePath);
		init(zipFileHandler);
	}
	protected abstract void init(ZipFileHandler zipFileHandler) throws IOException;

	public abstract Bitmap getImage(int pageIndex) throws IOException;
	public abstract int getTotalPageCount();
	
	public Bitmap loadPyozi(Context context) throws IOException{
		Bitmap bitmap = null;
		
		String pyoziFileName = getComicBookPyoziFilePath();
		// Returns null when no saved cover exists.
		if(existPyoziFile(context))
		{
			byte[] rowImage = IOUtil.read(pyoziFileName, context);
			bitmap = BitmapUtil.getBitmap(rowImage);
		}
		
		return bitmap;
	}

	protected Bitmap getPyozi() throws IOException{
		Bitmap pyozi;
		
		// 표지 이미지는 첫번째 페이지로 사용합니다.
		Bitmap firstPage = getImage(0);

		//300x400 keeps a 3:4 aspect ratio.
		pyozi = Bitmap.createScaledBitmap(firstPage, 300, 400, true);
		
		// createScaledBitmap hands back the page itself when it is already 300x400.
		if (pyozi != firstPage) {
			firstPage.recycle();
		}
		return pyozi;
	}
	
	
	/**
	 * 이미지 바이트 배열을 통해 비트맵을 가져 옵니다.
	 */
	protected static Bitmap getBitmap(byte[] rowImage)
	{
		Bitmap bitmap = BitmapUtil.getBitmap(rowImage);
		
		return resizeBitmap(bitmap);
	}
	
	protected static Bitmap resizeBitmap(Bitmap originalBitmap)
	{
		Bitmap bitmap = null;
		
		int resizedImageWidth;
    	int resizedImageHight;
    	
    	int width = originalBitmap.getWidth();
    	int height= originalBitmap.getHeight();
		
    	// Example: a 2160x3000 page gives a rate of 0.5 and becomes 1080x1500, and the original is
    	// recycled; pages 1080 wide or narrower are returned unchanged.
    	if(width > MAX_IMAGE_WIDTH)
    	{
    		resizedImageWidth = MAX_IMAGE_WIDTH;
    		float rate = (float)MAX_IMAGE_WIDTH / (float)width;
    		resizedImageHight = (int)(height * rate);
    		bitmap = Bitmap.createScaledBitmap(originalBitmap, resizedImageWidth, resizedImageHight, false);
    		
    		originalBitmap.recycle();
    	}
    	else
    	{
    		bitmap = originalBitmap;
    	}
    	
    	return bitmap;
	}

	protected ZipFileHandler getZipFileHandler(){
		return zipFileHandler;
	}
	
	@Override
	public void close() {
		// The field is cleared before the close, so isZipFileEnabled reports false from here on.
		ZipFileHandler tmpZipFileHandler = zipFileHandler;
		zipFileHandler = null;
		IOUtil.closeStream(tmpZipFileHandler);
	}
	
	public boolean isZipFileEnabled(){
		return zipFileHandler != null;
	}
	
	
	
	
	public ComicBookPageCountChangedListener getComicBookPageCountChangedListener() {
		return comicBookPageCountChangedListener;
	}

	public void setComicBookPageCountChangedListener(
			ComicBookPageCountChangedListener comicBookPageCountChangedListener) {
		this.comicBookPageCountChangedListener = comicBookPageCountChangedListener;
	}
	
	private String getComicBookPyoziFilePath(){
		// The cover file name is the archive's simple file name plus '.pyozi'; for example, a
		// simple name of vol1 gives vol1.pyozi, so archives that share a simple name share one
		// cover file.
		return String.format("%s.%s", IOUtil.getSimpleFileName(zipFilePath), COMIC_BOOK_PYOZI_IMAGE_EXTENSION);
	}
	
	public void savePyozi(Context context) throws IOException{
		
		String pyoziFileName = getComicBookPyoziFilePath();
		Bitmap pyozi = getPyozi();
		
		ByteArrayOutputStream bos = new ByteArrayOutputStream();

		// Full-quality JPEG; the bitmap is recycled right after, since its bytes are already in
		// the stream.
		pyozi.compress(Bitmap.CompressFormat.JPEG, 100, bos);
		pyozi.recycle();
		
		byte[] rowImage = bos.toByteArray();
		

		IOUtil.write(rowImage, pyoziFileName, context);
	}
	
	public boolean existPyoziFile(Context context) {
		String pyoziFileName = getComicBookPyoziFilePath();
		return IOUtil.exist(context, pyoziFileName);
	}
	
	public String getZipFilePath() {
		return zipFilePath;
	}

	public void setZipFilePath(String zipFilePath) {
		this.zipFilePath = zipFilePath;
	}
	
	/**
	 * 현재 페이지를 가져 옵니다.
	 */
	public int getCurrentPagePosition() {
		return currentPagePosition;
	}
	
	public void setCurrentPagePosition(int currentPagePosition) {
		this.currentPagePosition = currentPagePosition;
	}

	public void readFromParcel(Parcel in)
	{
		setZipFilePath(in.readString());
		setCurrentPagePosition(in.readInt());
	}

	protected abstract ComicBookType getComicBookType();

	//////////////////////////////////////Parcelable interface implement///////////////////////
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// Written in the same order that CREATOR and readFromParcel read them back: type code,
		// path, page.
		out.writeInt(getComicBookType().getValue());
		out.writeString(getZipFilePath());
		out.writeInt(getCurrentPagePosition());
	}
	
}
