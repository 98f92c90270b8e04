/*
 * Base viewer that owns a list adapter and a list of item-selection listeners. createAdapter
 * copies the source and sorts it if a comparator is given. It wraps the data in an adapter whose
 * rows come from the subclass's createItemViewer, then hands that adapter to setAdapter. The add,
 * remove and clear methods forward to whatever getAdapter returns, so an adapter must be in place
 * before they are called.
 */
package asia.sejong.android.common.ui.viewer;

import android.content.Context;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class CollectionViewer<T> extends CommonViewer {
  private static final String LOG_TAG = CollectionViewer.class.getName();

  /**
   * Listeners are called in registration order. Adding one twice makes it fire twice, and removing
   * it drops only the first match.
   */
  private List<CollectionViewerItemSelectionListener<T>> listeners = new ArrayList<CollectionViewerItemSelectionListener<T>>();

  public CollectionViewer(final Context context) {
    super(context);
  }

  public void addCollectionViewerItemSelectionListener(final CollectionViewerItemSelectionListener<T> listener) {
    this.listeners.add(listener);
  }

  public void removeCollectionViewerItemSelectionListener(final CollectionViewerItemSelectionListener<T> listener) {
    this.listeners.remove(listener);
  }

  public void fireItemSelected(final CollectionItemViewer<T> itemViewer, final T userObject) {
    for (final CollectionViewerItemSelectionListener<T> listener : this.listeners) {
      listener.itemSelected(itemViewer, userObject);
    }
  }

  public final ListAdapter createAdapter(final Collection<T> source) {
    // Copying means sorting and later add or remove calls never touch the caller's collection.
    final List<T> data = new ArrayList<T>(source);

    final Comparator<T> comparator = createComparator();

    // A null comparator keeps the source's iteration order.
    if (comparator != null) {
      Collections.sort(data, comparator);
    }

    final CollectionViewerAdapter<T> result = new CollectionViewerAdapter<T>(data) {

      @Override
      public CollectionItemViewer<T> createItemViewer(final Context context) {
        return CollectionViewer.this.createItemViewer(context);
      }
    };

    setAdapter(result);
    return result;
  }

  protected abstract Comparator<T> createComparator();

  protected abstract void setAdapter(final CollectionViewerAdapter<T> adapter);

  public abstract CollectionViewerAdapter<T> getAdapter();

  /**
   * Passing false defers notifyDataSetChanged, so several changes can be made before a single
   * refresh.
   */
  public void add(final T userObject, final boolean notifyDataSetChanged) {
    getAdapter().add(userObject, notifyDataSetChanged);
  }

  public void addAll(final Collection<T> source, final boolean notifyDataSetChanged) {
    getAdapter().addAll(source, notifyDataSetChanged);
  }

  public void clear(final boolean notifyDataSetChanged) {
    getAdapter().clear(notifyDataSetChanged);
  }

  public void removeAll(final Collection<T> source, final boolean notifyDataSetChanged) {
    getAdapter().removeAll(source, notifyDataSetChanged);
  }

  public void remove(final T userObject, final boolean notifyDataSetChanged) {
    getAdapter().remove(userObject, notifyDataSetChanged);
  }

  protected abstract CollectionItemViewer<T> createItemViewer(Context context);
}
