/*
 * Supplies a LinearLayout with its default orientation as the container for children that
 * subclasses add in createChildViews.
 */
package asia.sejong.android.common.ui.viewer.layout;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public abstract class LinearLayoutViewer extends LayoutViewer {
	public LinearLayoutViewer(Context context) {
		super(context);
	}

	@Override
	protected ViewGroup createLayoutView(Context context) {
		return new LinearLayout(context);
	}
}
