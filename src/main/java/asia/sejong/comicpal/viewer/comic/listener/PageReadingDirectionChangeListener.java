package asia.sejong.comicpal.viewer.comic.listener;

import asia.sejong.comicpal.data.type.PageReadingDirection;

/**
 * Don't rely on this call to refresh what is already on screen.
 */
public interface PageReadingDirectionChangeListener {
	/**
	 * 실제 사용자가 페이지 읽는 방향을 변경했을때만 오는데, 해당 페이지가 디스플레이 되는 사용자에게 보여지는 시점과는 약 1~2초정도 지난시점일 수 있다.
	 * @param pageReadingDirection
	 */
	void pageReadingDirectionChanged(PageReadingDirection pageReadingDirection);
}
