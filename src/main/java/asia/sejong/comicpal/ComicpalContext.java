/*
 * Central in-memory state for the app: the registered comic books, the settings and the list of
 * source kinds. deserialize loads the book list once from a private data file, or builds it by
 * scanning the default comic folder when nothing loads. loadAppConfiguration reads the settings
 * from shared preferences, and serialize writes both back. These three methods lock on the
 * instance. The getters return the fields directly, so getComicBooks and getAppConfiguration give
 * null until the matching load method has run.
 */
package asia.sejong.comicpal;

import asia.sejong.Messages;
import asia.sejong.android.common.data.ObjectOwner;
import asia.sejong.android.common.data.Status;
import asia.sejong.android.common.io.FileUtil;
import asia.sejong.android.common.io.IOUtil;
import asia.sejong.android.common.thread.command.UICommand;
import asia.sejong.android.common.ui.viewer.widget.WaitMessageViewer;
import asia.sejong.android.common.util.ParcelUtil;
import asia.sejong.comicpal.data.ComicBook;
import asia.sejong.comicpal.data.ComicBookFactory;
import asia.sejong.comicpal.data.ComicBooks;
import asia.sejong.comicpal.data.type.SourceKind;
import asia.sejong.comicpal.viewer.navigator.common.NavigatorConstants;
import asia.sejong.comicpal.viewer.util.IFile;

import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

public class ComicpalContext {
	private static final String TAG = ComicpalContext.class.getName();
	private static final boolean D = BuildConfig.DEBUG;

	private ComicBooks comicBooks;
	private Collection<SourceKind> sourceKinds;
	private AppConfiguration appConfiguration;
	private ComicpalApplication context;
	private ComicpalSharedPreference sharedPreference;

	private ComicpalContext(ComicpalApplication context) {
		this.context = context;
		// Arrays.asList gives a fixed-size list, so adding to or removing from it throws
		// UnsupportedOperationException.
		this.sourceKinds = Arrays.asList(SourceKind.values());
		this.sharedPreference = new ComicpalSharedPreference(context);
	}

	/**
	 * Package-private, so only code in this package, such as ComicpalApplication.onCreate, creates
	 * the context.
	 */
	static ComicpalContext newInstance(ComicpalApplication context) {
		return new ComicpalContext(context);
	}

	public void serialize() {
		synchronized (this) {
			IOUtil.write(ParcelUtil.serialize(comicBooks), AppConstants.COMICPAL_DATA_FILE_NAME, context);
			sharedPreference.writeAppConfiguration(appConfiguration);
		}
	}

	public void deserialize(final WaitMessageViewer viewer) {
		synchronized (this) {
			// After the first call comicBooks is never null again, so later calls return at once
			// without reading the file or scanning.
			if (comicBooks == null) {
				// Any failure while reading or decoding is swallowed and leaves comicBooks null,
				// which sends control to the folder scan below.
				try {
					byte[] data = IOUtil.read(AppConstants.COMICPAL_DATA_FILE_NAME, context);
					if (data != null) {
						comicBooks = ParcelUtil.deserialize(data, ComicBooks.CREATOR);
					}
				} catch (Throwable ignore) {
				}

				// No saved data: register the books found in the default folder
				if (comicBooks == null) {
					// The map is set before scanning because each addComicBook call in the scan
					// looks up and stores into it.
					comicBooks = new ComicBooks();
					addComicpalFolderFiles(NavigatorConstants.getComicpalFolder(), viewer);
				}
			}
		}
	}

	public void loadAppConfiguration() {
		synchronized (this) {
			appConfiguration = sharedPreference.readAppConfiguration();
		}
	}

	/**
	 * Lists the files under comicpalFolder that carry a known comic extension and registers each
	 * one. Before each file it posts a progress message to the viewer through context.run,
	 * formatted from the path, the running count and the total. A file that fails to register is
	 * skipped and the loop goes on.
	 */
	private void addComicpalFolderFiles(String comicpalFolder, final WaitMessageViewer viewer) {
		// A mutable holder is used because the anonymous UICommand can only capture effectively
		// final locals; it reads the count when the command runs.
		ObjectOwner<Integer> fileNumber = ObjectOwner.newInstance(0);

		final ArrayList<File> comicbookFiles = FileUtil.getFiles(new File(comicpalFolder),
				NavigatorConstants.COMICPAL_FILE_EXTS);
		for (final File file : comicbookFiles) {
			try {
				fileNumber.setValue(fileNumber.getValue() + 1);
				context.run(new UICommand("ComicpalContext.addComicpalFolderFiles") {
					public Status executeTask() {
						String msg = MessageFormat.format(Messages.loading_file_with_progress, file.getPath(),
								fileNumber.getValue(), comicbookFiles.size());
						viewer.setWaitMessage(msg);
						return Status.OK;
					};
				});

				// The canonical path makes the same file, reached through different paths, map to
				// one key in comicBooks.
				addComicBook(file.getCanonicalPath());
			} catch (Throwable ignore) {
			}
		}
	}

	/**
	 * Lookup is keyed on the path string as given, so it must match the form of path used when the
	 * book was added.
	 */
	public ComicBook getComicBook(IFile file) throws IOException {
		return getComicBook(file.getPath());
	}

	public ComicBook getComicBook(String absolutePath) {
		return comicBooks.get(absolutePath);
	}

	public void addComicBook(IFile file) throws Throwable {
		addComicBook(file.getPath());
	}

	/**
	 * Throws RuntimeException with Messages.registered_comics if the path is already registered.
	 * Otherwise it builds a book from the path, initialises it, calls savePyozi and then stores
	 * it. Any failure before put leaves the map unchanged.
	 */
	public void addComicBook(String absolutePath) throws Throwable {
		ComicBook comicBook = null;
		try {
			comicBook = comicBooks.get(absolutePath);
			if (comicBook != null) {
				throw new RuntimeException(Messages.registered_comics);
			}

			comicBook = ComicBookFactory.createComicBookAutoDetect(absolutePath);
			comicBook.init();
			comicBook.savePyozi(context);
			comicBooks.put(comicBook);
		} finally {
			// Runs on success and on every failure; in the duplicate case comicBook is the book
			// already stored, so close is called on that one.
			if (comicBook != null) {
				comicBook.close();
			}
		}
	}

	public AppConfiguration getAppConfiguration() {
		return appConfiguration;
	}

	public ComicBooks getComicBooks() {
		return comicBooks;
	}

	public Collection<SourceKind> getSourceKinds() {
		return sourceKinds;
	}

}
