package asia.sejong.comicpal.viewer.comic.listener;

/**
 * Calls lag the visible page, so don't use them to drive display.
 */
public interface CurrentPageChangeListener {
	/**
	 * 실제 사용자가 페이지를 변경하고 변경할때만 오는데, 해당 페이지가 디스플레이 되는 사용자에게 보여지는 시점과는 약 1~2초정도 지난시점이다.
	 * @param page
	 */
	void currentPageChanged(int page);
}
