package asia.sejong.android.common.ui.viewer;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.Collection;
import java.util.Iterator;

public abstract class CollectionViewerAdapter<T> extends BaseAdapter {
  private static final String TAG = CollectionViewerAdapter.class.getName();
  private static final boolean D = false;

  /**
   * This is the live collection behind the rows. Changes made without notifying are not shown
   * until the next notify.
   */
  private Collection<T> collection;

  public CollectionViewerAdapter(final Collection<T> collection) {
    super();
    setCollection(collection);
  }

  public final Collection<T> getCollection() {
    return this.collection;
  }

  public final void setCollection(final Collection<T> collection) {
    this.collection = collection;
  }

  @Override
  public final int getCount() {
    return getCollection().size();
  }

  @Override
  public final T getItem(int position) {
    // Cost grows with position because the collection is walked from the start. A negative
    // position also runs off the end and fails.
    final Iterator<T> iterator = getCollection().iterator();

    // Walks the collection; an out-of-range position fails in iterator.next()
    while (true) {
      final T item = iterator.next();

      if (position == 0) {
        return item;
      }
      position--;
    }
  }

  @Override
  public final long getItemId(final int position) {
    // Ids are positions, so they change whenever items before them are added or removed.
    return position;
  }

  @Override
  public final View getView(final int position, final View convertView, final ViewGroup parent) {

    final T item = getItem(position);

    final CollectionItemViewer<T> itemViewer;

    // Reuse the viewer attached to a recycled view, otherwise create a new one
    if (convertView == null) {
      // The new viewer's view is tagged with the viewer, which is what getTag returns for recycled
      // views. A convertView must therefore come from this adapter.
      itemViewer = createItemViewer(parent.getContext());
    } else {
      itemViewer = (CollectionItemViewer<T>) convertView.getTag();
    }

    // An exception from setItem is dropped, and the row still returns the viewer's view.
    try {
      itemViewer.setItem(item);
    } catch (final Exception e) {
    }

    return itemViewer.getView();
  }

  /**
   * Create ItemViewer
   */
  public abstract CollectionItemViewer<T> createItemViewer(final Context context);

  /**
   * Add one item to collection.
   * 
   * @param item
   *          T
   * @param isNotify
   *          boolean
   */
  public void add(final T item, final boolean isNotify) {
    // Passing false lets callers batch several changes and notify once.
    getCollection().add(item);

    if (isNotify) {
      notifyDataSetChanged();
    }
  }

  /**
   * Add list to collection.
   * 
   * @param itemList
   *          List<T>
   * @param isNotify
   *          boolean
   */
  public void addAll(final Collection<T> itemList, final boolean isNotify) {
    // This is the same object getCollection returns, since that getter is final.
    this.collection.addAll(itemList);

    if (isNotify) {
      notifyDataSetChanged();
    }
  }

  /**
   * Clear list collection.
   * 
   * @param isNotify
   *          boolean
   */
  public void clear(final boolean isNotify) {
    getCollection().clear();

    if (isNotify) {
      notifyDataSetChanged();
    }
  }

  /**
   * Remove item from collection.
   * 
   * @param item
   *          T
   * @param isNotify
   *          boolean
   */
  public void remove(final T item, final boolean isNotify) {
    // Collection.remove drops only the first equal item, while removeAll drops every equal item.
    getCollection().remove(item);

    if (isNotify) {
      notifyDataSetChanged();
    }
  }

  /**
   * Remove list from collection.
   * 
   * @param itemList
   *          List<T>
   * @param isNotify
   *          boolean
   */
  public void removeAll(final Collection<T> itemList, final boolean isNotify) {
    this.collection.removeAll(itemList);

    if (isNotify) {
      notifyDataSetChanged();
    }
  }
}
