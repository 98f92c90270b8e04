/*
 * Sizes bookshelf cells from the screen's shorter side.
 */
package asia.sejong.comicpal.viewer.bookshelf;

import android.content.Context;
import android.graphics.Point;

public class BookshelfUtil {
	public static int getBookShelfCellWidthPx(Point screenSize, Context context) {
		int numOfColumn = 2; // 책꽂이 가로에 보여줄 개수.
		// Example: a 1080 by 1920 screen gives 1080 / 2 = 540 px wide cells and 540 * 15 / 10 =
		// 810 px tall.
		int screenWidth = screenSize.x < screenSize.y ? screenSize.x : screenSize.y;
		return screenWidth / numOfColumn;
	}
	public static int getBookShelfCellHeightPx(Point screenSize, Context context) {
		return getBookShelfCellWidthPx(screenSize, context) * 15 / 10;
	}
}
