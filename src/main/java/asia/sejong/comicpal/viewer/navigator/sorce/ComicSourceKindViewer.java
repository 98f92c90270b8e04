/*
 * Lists SourceKind values with one ComicSourceKindViewItemViewer per row, and turns a row click
 * into an item-selected event carrying that row's value. The constructor attaches the click
 * listener right after super(context), so getListView must already return a usable list view at
 * that point.
 */
package asia.sejong.comicpal.viewer.navigator.sorce;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import asia.sejong.android.common.ui.viewer.CollectionItemViewer;
import asia.sejong.android.common.ui.viewer.list.ListViewer;
import asia.sejong.comicpal.data.type.SourceKind;

import java.util.Comparator;

public class ComicSourceKindViewer extends ListViewer<SourceKind> {
	
    private static final String LOG_TAG = ComicSourceKindViewer.class.getName();
    private static final boolean D = false;
    
	public ComicSourceKindViewer(Context context) {
		super(context);
		addEvent();
	}

	private void addEvent() {
    	getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The clicked row's tag is expected to hold its item viewer. Rows tagged with
				// anything else, or with nothing, produce no event.
				if ( view.getTag() instanceof ComicSourceKindViewItemViewer) {
					ComicSourceKindViewItemViewer itemViewer = (ComicSourceKindViewItemViewer) view.getTag();
					fireItemSelected(itemViewer, itemViewer.getSourceKind() );
				}
			}
    	});
    }
	
	@Override
	protected CollectionItemViewer<SourceKind> createItemViewer(Context context) {
		return new ComicSourceKindViewItemViewer( context );
	}

	@Override
	protected Comparator<SourceKind> createComparator() {
		// Returns null, so this viewer supplies no ordering of its own.
		return null;
	}
}
