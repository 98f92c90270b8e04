/*
 * Callback interface for reporting a change in a comic book's page count, carrying a UICommand.
 */
package asia.sejong.comicpal.data.listener;

import asia.sejong.android.common.thread.command.UICommand;

public interface ComicBookPageCountChangedListener {
	public void comicBookPageCountChanged(UICommand command);
}
