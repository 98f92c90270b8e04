/*
 * Picks a list icon for a local file or a Dropbox entry: the directory icon for folders, the
 * archive icon for names that isArchive accepts, and an empty string for anything else.
 */
package asia.sejong.comicpal.viewer.util;

import asia.sejong.comicpal.ComicpalApplication;

import com.dropbox.client2.DropboxAPI;

import java.io.File;

public class FileExtensionUtil {
	private final static String[] ARCHIVE_EXT = {"zip"};
	
	public static String getIconPath(File file) {
		if (file.isDirectory()) {
			return ComicpalApplication.ICON_directory;
		} 
		
		return isArchive(file.getName()) ? ComicpalApplication.ICON_archive : "";
	}
	
	/**
	 * Matches by suffix, and endsWith is case-sensitive, so "comic.zip" matches but "COMIC.ZIP"
	 * does not.
	 */
	public static boolean isArchive(String fileName) {
		boolean isArchive = false;
		for(String ext : ARCHIVE_EXT) {
			if(fileName.endsWith(ext)) {
				isArchive = true;
				break;
			}
		}
		
		return isArchive;
	}
	
	public static String getIconPath(DropboxAPI.Entry file) {
		if (file.isDir) {
			return ComicpalApplication.ICON_directory;
		} 
		
		return isArchive(file.fileName()) ? ComicpalApplication.ICON_archive : "";
	}
}
