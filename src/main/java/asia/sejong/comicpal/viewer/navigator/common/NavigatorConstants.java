/*
 * Locates the app's folder and checks files in it. getComicpalFolder returns that folder under
 * external storage when storage is mounted, otherwise under the data directory, and the path
 * always ends in a slash.
 */
package asia.sejong.comicpal.viewer.navigator.common;

import android.os.Environment;

import java.io.File;

public class NavigatorConstants {
	public static final String COMICPAL_PATH = "comicpal";
	
	public static final String SDCARD_PATH = "sdcard";
	public static final String EXTERNAL_SD = "external_sd";
	
	public static final String[] COMICPAL_FILE_EXTS = { "zip" };
	
	public static String getComicpalFolder() {
		String saveFilePath;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			saveFilePath = String.format("%s/%s/", Environment.getExternalStorageDirectory().getPath(), COMICPAL_PATH);
		} else {
			saveFilePath = String.format("%s/%s/", Environment.getDataDirectory(), COMICPAL_PATH);
		}
		
		return saveFilePath;
	}
	
	public static boolean containsInComicpalPath(String fileName) {
		// The folder already ends in a slash, so this path contains a double slash. java.io.File
		// collapses it when normalizing.
		String filePath = String.format("%s/%s", getComicpalFolder(), fileName);
		File file = new File(filePath);
		return file.exists();
	}
	
	public static boolean sizeMismatch(String fileName, long realFileSize) {
		String filePath = String.format("%s/%s", getComicpalFolder(), fileName);
		File file = new File(filePath);
		// File.length returns 0 for a missing file, so a missing file counts as a mismatch unless
		// realFileSize is 0.
		return file.length() != realFileSize;
	}
}
