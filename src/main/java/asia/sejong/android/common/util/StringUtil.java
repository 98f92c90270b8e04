/*
 * Small string helpers: a null-or-blank check, cutting a file name at its first dot, and listing
 * each prefix of a slash path from the root down.
 */
package asia.sejong.android.common.util;

import java.util.ArrayList;
import java.util.List;

public class StringUtil {

	public static String makeString(String format, Object... args) {
		return String.format(format, args);
	}

	public static boolean isEmpty(String string) {
		// Treats null, empty and whitespace-only strings alike.
		return (string == null) || (string.trim().length() < 1);
	}

	public static String removeExtension(String fileName) {
		if (fileName != null) {
			// The first dot is used, so a.tar.gz becomes a. Because dotIndex must be greater than
			// 0, names starting with a dot, such as .profile, are left as they are.
			int dotIndex = fileName.indexOf(".");
			if (dotIndex > 0) {
				fileName = fileName.substring(0, dotIndex);
			}
		}
		return fileName;
	}

	/**
	 * fullPath는 이후에 한 단계씩 늘어나는 경로를 구성함.<br>
	 * root 경로인 / 도 포함되어 나옴<br>
	 * ex) fullPath : /atom/feed/entry<br>
	 * -> return : / /atom /atom/feed /atom/feed/entry<br>
	 * 
	 * @param fullPath
	 * @return
	 */
	public static List<String> createPaths(String fullPath) {
		List<String> rslt = new ArrayList<String>();
		String[] spiltedPathList = ((fullPath == null) ? "/" : fullPath).split("/");
		for (String element : spiltedPathList) {
			// Empty segments from leading, doubled or trailing slashes are dropped, so //a//b/
			// yields /, /a, /a/b, and null yields only /.
			if (element != null && element.trim().length() >= 1) {
				rslt.add(element);
			}
		}
		String[] spiltedPathString = rslt.toArray(new String[0]);
		rslt.clear();
		rslt.add("/");
		String newPath = null;
		for (String element : spiltedPathString) {
			if (newPath == null) {
				newPath = "/" + element;
			} else {
				newPath = newPath + "/" + element;
			}
			rslt.add(newPath);
		}
		return rslt;
	}
}
