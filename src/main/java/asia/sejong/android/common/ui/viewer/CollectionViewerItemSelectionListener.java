/*
 * Receives the row viewer and its item from CollectionViewer.fireItemSelected.
 */
package asia.sejong.android.common.ui.viewer;

public interface CollectionViewerItemSelectionListener<T> {
  public void itemSelected(final CollectionItemViewer<T> itemViewer, final T userObject);
}
