package asia.sejong.comicpal.viewer.comic.listener;

/**
 * -1 is a sentinel, so implementations must check for it before applying.
 */
public interface BrightnessChangeListener {
	/**
	 * <pre>
	 * 0 ~ 255
	 * -1은 밝기를 바꾸는 작업이 없음을 의미
	 * </pre>
	 * @param brightness
	 */
	void brightnessChanged(int brightness);
}
