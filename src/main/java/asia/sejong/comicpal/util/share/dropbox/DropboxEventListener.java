/*
 * Callbacks marking the start and end of entry listing, and reporting errors as stack-trace text.
 */
package asia.sejong.comicpal.util.share.dropbox;

public interface DropboxEventListener {
	public void startGetEntries();
	public void stopGetEntries();
	public void errorOccured(String stackTrace);
}
