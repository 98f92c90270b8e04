/*
 * Callback that receives the new OrientationLock value when it changes.
 */
package asia.sejong.comicpal.viewer.comic.listener;

import asia.sejong.comicpal.data.type.OrientationLock;

public interface OrientationLockChangeListener {
	void orientationLockChanged(OrientationLock orientationLock);
}
