/*
 * Stacks child viewers in a FrameLayout and remembers which child is on top. Adding a child raises
 * it, and bringChildToFront can raise any other child later.
 */
package asia.sejong.android.common.ui.viewer.layout;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import asia.sejong.android.common.ui.viewer.CommonViewer;

public abstract class FrameLayoutViewer extends LayoutViewer {
	public FrameLayoutViewer(Context context) {
		super(context);
	}

	@Override
	protected ViewGroup createLayoutView(Context context) {
		return new FrameLayout(context);
	}

	@Override
	protected void addViewer(CommonViewer childViewer) {
		super.addViewer(childViewer);
		// Each new child is raised, so the most recently added viewer is the front one until
		// another is raised explicitly.
		bringChildToFront(childViewer);
	}

	private CommonViewer frontLocatedViewer;

	public void bringChildToFront(CommonViewer childViewer) {
		frontLocatedViewer = childViewer;
		// Moving the view to the end of the child list makes it draw last. The invalidate call
		// then asks for a redraw so the new order shows.
		getParent().bringChildToFront(frontLocatedViewer.getView());
		getParent().invalidate();
	}

	public CommonViewer getFrontLocatedViewer() {
		return frontLocatedViewer;
	}
}
