/*
 * Callback interface with one argument-free notification that comic-book properties changed.
 */
package asia.sejong.comicpal.data.listener;

public interface ComicBooksPropertyChangeListener {
	public void comicBooksPropertyChanged();
}
