/*
 * Creates comic books by type: parcel restoring gets an auto-detecting book with no path yet,
 * while createComicBookAutoDetect builds one for a given archive path.
 */
package asia.sejong.comicpal.data;

import asia.sejong.comicpal.data.comicbook.ComicBookAutoDetect;
import asia.sejong.comicpal.data.type.ComicBookType;

import java.io.IOException;
import java.security.InvalidParameterException;

public class ComicBookFactory {

    // Debugging
    private static final String TAG = ComicBookFactory.class.getName();
    private static final boolean D = false;
    
	public static ComicBook createComicBook(ComicBookType comicBookType)
	{
		ComicBook comicBook = null;
		
		switch(comicBookType)
		{
			case COMICBOOK_AUTO_DETECT:
				try {
					comicBook = new ComicBookAutoDetect(null);
				} catch (IOException e) {
					// left null; rejected below
				}
				break;
		}
		
		// Any type without a case, or a construction that failed, ends in
		// InvalidParameterException.
		if(comicBook == null)
		{
			throw new InvalidParameterException();
		}
		
		return comicBook;
	}
	
	public static ComicBookAutoDetect createComicBookAutoDetect(String zipFilePath) throws IOException
	{
		return new ComicBookAutoDetect(zipFilePath);
	}
	
}
