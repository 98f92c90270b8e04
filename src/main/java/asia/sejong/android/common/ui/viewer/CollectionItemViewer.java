/*
 * Base viewer for one list row. The constructor tags the row view with its viewer so a recycled
 * view leads back to it.
 */
package asia.sejong.android.common.ui.viewer;

import android.content.Context;

public abstract class CollectionItemViewer<T> extends CommonViewer {

  public CollectionItemViewer(final Context context) {
    super(context);
    getView().setTag(this);
  }

  public abstract void setItem(T item) throws Exception;
}
