/*
 * Filters a Dropbox directory entry's immediate contents. It keeps every subdirectory, plus either
 * the files whose path ends with one of the given suffixes or every file when the filter is null.
 */
package asia.sejong.comicpal.util.share.dropbox;

import com.dropbox.client2.DropboxAPI.Entry;

import java.util.ArrayList;

public class EntryUtil {
	public static ArrayList<Entry> getFiles(Entry dirent, String[] extSelectionFilter) { 
		ArrayList<Entry> foundFiles = new ArrayList<Entry>(); 

		for (Entry file : dirent.contents) { 
			if (file.isDir) { 
				foundFiles.add(file);
			} else { 
				if(extSelectionFilter != null){
					for(String ext : extSelectionFilter){
						// The suffix test is a plain, case-sensitive endsWith on the full path.
						if (file.path.endsWith(ext)) { 
							foundFiles.add(file); 
						}
					}
				}else{
					foundFiles.add(file);
				}
			} 
		} 
		
		return foundFiles;
	}
}
