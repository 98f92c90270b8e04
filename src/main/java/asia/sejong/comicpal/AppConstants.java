/*
 * Name of the saved comic list file and the default text encoding.
 */
package asia.sejong.comicpal;

public class AppConstants {
	public static String COMICPAL_DATA_FILE_NAME = "comicpal.data";
	public static String DEFAULT_ENCODING_TYPE = "UTF-8";
}
