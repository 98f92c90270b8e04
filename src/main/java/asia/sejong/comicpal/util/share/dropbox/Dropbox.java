/*
 * Wraps one DropboxAPI over an AndroidAuthSession built from the app key pair with no stored
 * token. Sign-in takes two steps: startLogin opens the Dropbox authentication screen, and
 * loginFinished must be called once the user returns from it. getEntry brackets its listing with
 * the listener's start and stop events, and downloadFile writes into a stream the caller owns.
 */
package asia.sejong.comicpal.util.share.dropbox;

import android.content.Context;

import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.ProgressListener;
import com.dropbox.client2.android.AndroidAuthSession;
import com.dropbox.client2.exception.DropboxException;
import com.dropbox.client2.session.AppKeyPair;

import java.io.OutputStream;

/**
 * The app's Dropbox account: sign-in, folder listings and downloads.
 */
public class Dropbox {
	private static final String APP_KEY = "YOUR_APP_KEY";
	private static final String APP_SECRET = "YOUR_APP_SECRET";
	private static final int MAX_LISTED_FILES = 10000;

	private Context context;
	private DropboxEventListener dropboxEventListener;
	private DropboxAPI<AndroidAuthSession> api;

	public Dropbox(Context context, DropboxEventListener dropboxEventListener) {
		this.context = context;
		this.dropboxEventListener = dropboxEventListener;
		this.api = new DropboxAPI<AndroidAuthSession>(new AndroidAuthSession(new AppKeyPair(APP_KEY, APP_SECRET)));
	}

	public boolean isLogedIn() {
		return api.getSession().isLinked();
	}

	public void startLogin() {
		api.getSession().startAuthentication(context);
	}

	/**
	 * True once, when a sign-in has just succeeded; the session is linked from then on.
	 */
	public boolean loginFinished() {
		AndroidAuthSession session = api.getSession();
		if (session.authenticationSuccessful()) {
			session.finishAuthentication();
			return true;
		}
		return false;
	}

	/**
	 * The entry at path, with its contents when it is a folder.
	 */
	public DropboxAPI.Entry getEntry(String path) throws DropboxException {
		dropboxEventListener.startGetEntries();
		try {
			// Lists at most MAX_LISTED_FILES children and passes no hash or revision, so the
			// current contents come back each time; stopGetEntries runs in finally, so the
			// listener hears of the end even when the call throws.
			return api.metadata(path, MAX_LISTED_FILES, null, true, null);
		} finally {
			dropboxEventListener.stopGetEntries();
		}
	}

	public DropboxAPI.DropboxFileInfo downloadFile(String path, OutputStream outputStream,
			ProgressListener progressListener) throws DropboxException {
		// A null revision fetches the latest version; the stream is written to but not closed
		// here.
		return api.getFile(path, null, outputStream, progressListener);
	}
}
