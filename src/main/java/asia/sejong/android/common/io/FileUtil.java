/*
 * Lists the direct children of a directory, keeping every subdirectory and only those files whose
 * names end with one of the given suffixes, or all files when the filter is null.
 */
package asia.sejong.android.common.io;

import java.io.File;
import java.util.ArrayList;

public class FileUtil {
    public static ArrayList<File> getFiles(File location, String[] extSelectionFilter) {
        ArrayList<File> foundFiles = new ArrayList<File>();

        if (location == null) {
            throw new RuntimeException("location is null");
        }

        // listFiles returns null when location is not a readable directory, which gives an empty
        // list.
        if (location.listFiles() != null) {
            for (File file : location.listFiles()) {
                if (file.isDirectory()) {
                    foundFiles.add(file);

                } else {
                    if (extSelectionFilter != null) {
                        for (String ext : extSelectionFilter) {
                            // Suffix matching is case-sensitive, so ".JPG" does not match ".jpg".
                            if (file.getName().endsWith(ext)) {
                                foundFiles.add(file);
                            }
                        }

                    } else {
                        foundFiles.add(file);
                    }
                }
            }
        }

        return foundFiles;
    }

}
