/*
 * Dropbox ProgressListener base that adds a cancel flag. Callers set the flag once, and the class
 * offers no way to clear it.
 */
package asia.sejong.comicpal.util.share.dropbox;

import com.dropbox.client2.ProgressListener;

public abstract class CancelableProgressListener extends ProgressListener{
	private boolean canceled;
	
	public boolean isCanceled(){
		return canceled;
	}
	
	public void cancel(){
		canceled = true;
	}
}
