/*
 * Application subclass that creates the single ComicpalContext when the process starts and
 * installs an ExceptionHandler for uncaught exceptions. Other code gets that context back through
 * getDomainContext. getIconPath chooses an icon for a listed entry, whether it wraps a local file
 * or a Dropbox entry. Two overrides supply the lists of asset icon paths.
 */
package asia.sejong.comicpal;

import android.annotation.SuppressLint;

import asia.sejong.android.common.GayaApplication;
import asia.sejong.comicpal.exception.ExceptionHandler;
import asia.sejong.comicpal.viewer.util.FileExtensionUtil;
import asia.sejong.comicpal.viewer.util.IFile;

import com.dropbox.client2.DropboxAPI;

import java.io.File;

@SuppressLint("ShowToast")
public class ComicpalApplication extends GayaApplication {
	private static final String TAG = ComicpalApplication.class.getName();

	private ComicpalContext domainContext;

	public static final String ICON_directory = "icons/directory.png";
	public static final String ICON_mail = "icons/mail.png";
	public static final String ICON_archive = "icons/archive.png";
	public static final String ICON_book_left_to_right = "icons/book_left_to_right.png";
	public static final String ICON_book_right_to_left = "icons/book_right_to_left.png";
	public static final String ICON_brightness = "icons/brightness.png";
	public static final String ICON_orientation_lock = "icons/orientation_lock.png";
	public static final String ICON_orientation_unlock = "icons/orientation_unlock.png";
	public static final String ICON_facebook = "icons/facebook.png";
	public static final String ICON_twitter = "icons/twitter.png";

	public void onCreate() {
		super.onCreate();

		// getDomainContext returns this field, so it stays null until onCreate has run.
		domainContext = ComicpalContext.newInstance(this);

		// The current default handler is read first and handed to ExceptionHandler, which then
		// becomes the default for all threads.
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(handler));
	}

	/**
	 * Any content that is not a java.io.File is cast to a Dropbox entry, so a third content type
	 * fails here with ClassCastException.
	 */
	public static String getIconPath(final IFile file) {
		String iconPath;
		if (file.getContent() instanceof File) {
			iconPath = FileExtensionUtil.getIconPath((File) file.getContent());
		} else {
			iconPath = FileExtensionUtil.getIconPath((DropboxAPI.Entry) file.getContent());
		}
		return iconPath;
	}

	/**
	 * The class argument is never checked and the cast is unchecked, so a wrong type only fails
	 * with ClassCastException where the caller uses the result.
	 */
	@SuppressWarnings("unchecked")
	public <T> T getDomainContext(Class<T> clazz) {
		return (T) domainContext;
	}

	@Override
	protected String[] getIconFilNamesInAsset() {
		return new String[] {
				ICON_archive, ICON_brightness, ICON_directory, ICON_orientation_lock, ICON_orientation_unlock,
				ICON_facebook, ICON_mail, ICON_twitter
				};
	}

	@Override
	protected String[] getRealSizeIconFilNamesInAsset() {
		return new String[] {
				ICON_book_left_to_right, ICON_book_right_to_left
				};
	}

}
