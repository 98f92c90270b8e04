/*
 * Console check that prints each path StringUtil.createPaths returns for a three-level path.
 */
package asia.sejong.comicpal.etc;

import asia.sejong.android.common.util.StringUtil;

public class PathSpiltTest {
	public static void main(String[] args) {
		for(String path : StringUtil.createPaths("/aa/bb/cc")){
			System.out.println(path);
		}
	}
}
