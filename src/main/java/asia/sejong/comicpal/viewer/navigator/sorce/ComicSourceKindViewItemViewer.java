/*
 * Shows one SourceKind as a padded TextView row in a list. createUI builds the view, setItem
 * stores the value and writes its toString into the view, and getSourceKind later returns that
 * stored value to a click handler.
 */
package asia.sejong.comicpal.viewer.navigator.sorce;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import asia.sejong.android.common.ui.viewer.CollectionItemViewer;
import asia.sejong.android.common.util.DpUtil;
import asia.sejong.comicpal.data.type.SourceKind;

@SuppressLint("ViewConstructor")
public class ComicSourceKindViewItemViewer extends CollectionItemViewer<SourceKind> {

	private SourceKind sourceKind;
	
	public ComicSourceKindViewItemViewer(Context context) {
		super(context);
	}

	@Override
	public View createUI(Context context) {
		TextView textView = new TextView(context);
		DpUtil.setListItemTextSize(textView);
		DpUtil.setPaddingDp(textView, 20, 20, 20, 20);
		return textView;
	}
	@Override
	public void setItem(SourceKind sourceKind) {
		// The value is kept so a click handler can recover it from the row. The cast below assumes
		// getView returns the TextView built by createUI.
		this.sourceKind = sourceKind;
		((TextView)getView()).setText( sourceKind.toString() );
	}

	public SourceKind getSourceKind() {
		return sourceKind;
	}
}
