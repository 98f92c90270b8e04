/*
 * Opens the comic reader for a given book by passing the book's archive path to ComicViewActivity;
 * a null book does nothing.
 */
package asia.sejong.comicpal.activity.util;

import android.content.Context;
import android.content.Intent;

import asia.sejong.comicpal.activity.comicview.ComicViewActivity;
import asia.sejong.comicpal.data.ComicBook;

public class ActivityShowUtil {

	private static final String LOG_TAG = ActivityShowUtil.class.getName();
	
	public static void showComicViewActivity(Context context, ComicBook comicBook)
	{
		if(comicBook != null)
		{
			Intent intent = new Intent(context, ComicViewActivity.class);
			intent.putExtra(ComicViewActivity.COMIC_BOOK_ABSOLUTE_PATH, comicBook.getZipFilePath());

			context.startActivity(intent);
		}
	}
	

	
}
