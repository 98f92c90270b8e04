/*
 * Supplies a RelativeLayout as the container, so children placed with RelativeLayout rules can be
 * added in createChildViews.
 */
package asia.sejong.android.common.ui.viewer.layout;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public abstract class RelativeLayoutViewer extends LayoutViewer {
	public RelativeLayoutViewer(Context context) {
		super(context);
	}

	@Override
	protected ViewGroup createLayoutView(Context context) {
		return new RelativeLayout(context);
	}
}
