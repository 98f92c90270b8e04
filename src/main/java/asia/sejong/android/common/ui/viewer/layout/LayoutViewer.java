/*
 * Base for viewers whose UI is a ViewGroup holding other viewers' views. createUI delegates to
 * createLayoutView, and createExtraUI runs createChildViews, where subclasses build children and
 * attach them through addViewer. Both hooks are final, so every subclass goes through this order.
 */
package asia.sejong.android.common.ui.viewer.layout;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import asia.sejong.android.common.ui.viewer.CommonViewer;

public abstract class LayoutViewer extends CommonViewer {
	public LayoutViewer(Context context) {
		super(context);
	}

	@Override
	protected final View createUI(Context context) {
		return createLayoutView(context);
	}

	protected abstract ViewGroup createLayoutView(Context context);

	@Override
	protected final void createExtraUI(Context context) {
		createChildViews(context);
	}

	protected abstract void createChildViews(Context context);

	protected void addViewer(CommonViewer viewer) {
		// A view can sit in only one parent, so attaching one that already has a parent fails with
		// a RuntimeException naming the view's class.
		if (viewer.getView().getParent() != null) {
			throw new RuntimeException(String.format(
					"%s already has parent UI", viewer.getView().getClass()));
		}
		getParent().addView(viewer.getView());
	}

	protected ViewGroup getParent() {
		return (ViewGroup) getView();
	}
}
