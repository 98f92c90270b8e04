/*
 * Background colours for the main pager: white, and a second fixed ARGB colour.
 */
package asia.sejong.comicpal;

import android.graphics.Color;

public class ColorConstants {
	public static final int WHITE = Color.WHITE;
	public static final int MAIN_PAGER_BACKGROUND_1 = WHITE;
	public static final int MAIN_PAGER_BACKGROUND_2 = 0xffeeeeee;
}
