/*
 * Set of comic books keyed by archive path that notifies registered listeners after every change.
 * It parcels itself as a count followed by each book's own record. A book added under an existing
 * path replaces the earlier one.
 */
package asia.sejong.comicpal.data;

import android.os.Parcel;
import android.os.Parcelable;

import asia.sejong.comicpal.data.listener.ComicBooksPropertyChangeListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ComicBooks implements Parcelable {

	/**
	 * Keyed by getZipFilePath, so a book whose path changes after insertion stays under its old
	 * key.
	 */
	private HashMap<String, ComicBook> comicBooks = new HashMap<String, ComicBook>();
	
	
	
	public void addAll(Collection<ComicBook> comicBooks)
	{
		for(ComicBook comicBook : comicBooks)
		{
			this.comicBooks.put(comicBook.getZipFilePath(), comicBook);
		}
		
		// Fires once for the whole batch, even when the collection is empty.
		fireComicBooksPropertyChanged();
	}
	
	/**
	 * @see java.util.Map#put(java.lang.Object, java.lang.Object)
	 */
	public ComicBook put(ComicBook comicBook) {
		ComicBook previousComicBook = comicBooks.put(comicBook.getZipFilePath(), comicBook);
		
		fireComicBooksPropertyChanged();
		
		return previousComicBook;
	}
	
	
	public void remove(ComicBook comicBook)
	{
		comicBooks.remove(comicBook.getZipFilePath());
		// Listeners are notified even when no book had that path.
		fireComicBooksPropertyChanged();
	}



	/**
	 * @see java.util.Map#isEmpty()
	 */
	public boolean isEmpty() {
		return comicBooks.isEmpty();
	}



	/**
	 * @see java.util.Map#values()
	 */
	public Collection<ComicBook> getComicBookCollection() {
		// A live view of the map, so later additions and removals show through it.
		return comicBooks.values();
	}



	/**
	 * @see java.util.Map#containsKey(java.lang.Object)
	 */
	public boolean contains(String zipFilePath) {
		return comicBooks.containsKey(zipFilePath);
	}



	/**
	 * @see java.util.Map#get(java.lang.Object)
	 */
	public ComicBook get(String zipFilePath) {
		return comicBooks.get(zipFilePath);
	}



	/**
	 * Field initialisers run before the constructor body, so this list exists when the
	 * constructor's addAll fires; that first notification reaches no listener.
	 */
	private List<ComicBooksPropertyChangeListener> comicBooksPropertyChangeListener = new ArrayList<ComicBooksPropertyChangeListener>();
	
	public ComicBooks(){
		this(new ArrayList<ComicBook>());
	}
	
	public ComicBooks(Collection<ComicBook> comicBooks){
		addAll(comicBooks);
	}
	
	public void addComicBooksChangeListener(ComicBooksPropertyChangeListener listener){
		comicBooksPropertyChangeListener.add(listener);
	}
	
	public void removeComicBooksChangeListener(ComicBooksPropertyChangeListener listener){
		comicBooksPropertyChangeListener.remove(listener);
	}
	
	private void fireComicBooksPropertyChanged(){
		for(ComicBooksPropertyChangeListener listener : comicBooksPropertyChangeListener){
			listener.comicBooksPropertyChanged();
		}
	}
	
	public static final Parcelable.Creator<ComicBooks> CREATOR = new Parcelable.Creator<ComicBooks>() {
		@Override
		public ComicBooks createFromParcel(Parcel in) {
			List<ComicBook> comicBookList = new ArrayList<ComicBook>();
			
			int listSize = in.readInt();
			for(int i=0; i<listSize; i++)
			{
				// Each entry is read by ComicBook.CREATOR, which consumes the type code, path and
				// page written for each book.
				ComicBook comicBook = ComicBook.CREATOR.createFromParcel(in);
				comicBookList.add(comicBook);
			}
			
			return new ComicBooks(comicBookList);
		}

		@Override
		public ComicBooks[] newArray(int size) {
			return new ComicBooks[size];
		}
	};


	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		Collection<ComicBook> comicBooksCollection = comicBooks.values();
		// Books are written in the map's iteration order; the reader re-keys them by path, and
		// listeners are not written.
		out.writeInt(comicBooksCollection.size());
		Iterator<ComicBook> comicBookIter = comicBooksCollection.iterator();
		while(comicBookIter.hasNext())
		{
			ComicBook element = comicBookIter.next();
			element.writeToParcel(out, flags);
		}
	}

}
