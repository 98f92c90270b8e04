/*
 * Prints a fixed test line to standard output when run on its own.
 */
package asia.sejong.comicpal.activity.ArchiveFileBrowserActivity;

public class ZipFileTest {


	
	public static void main(String[] args) {
		System.out.println("aa");
	}

}
