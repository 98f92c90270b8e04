/*
 * Holds one tap: the horizontal and vertical zone chosen by ComicViewGestureListener, plus the raw
 * coordinates within the source view.
 */
package asia.sejong.comicpal.viewer.comic.gesture;

public class TouchLocation {
	public enum VERTICAL {
		TOP,
		BOTTM,
	}
	public enum HORIZONTAL {
		LEFT,
		CENTER,
		RIGHT,
	}
	
	public HORIZONTAL horizontal;
	public VERTICAL vertical;
	public float x;
	public float y;

	public TouchLocation(HORIZONTAL horizontal, VERTICAL vertical, float x, float y) {
		super();
		this.horizontal = horizontal;
		this.vertical = vertical;
		this.x = x;
		this.y = y;
	}
}
