/*
 * Arranges up to three child viewers in a RelativeLayout: a full-width top bar, a full-width
 * bottom bar, and a middle viewer between them. createChildViews asks the subclass for each
 * viewer, and any of them may be null. It gives the top and bottom views fresh ids and adds the
 * middle viewer last, with rules pointing at those ids. The static factories build the layout
 * parameters and can also be called on their own.
 */
package asia.sejong.android.common.ui.viewer.layout;

import android.content.Context;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import asia.sejong.android.common.ui.viewer.CommonViewer;

public abstract class TopCenterBottomLayoutViewer extends RelativeLayoutViewer {
	private CommonViewer topViewer;
	private CommonViewer middleViewer;
	private CommonViewer bottomViewer;

	public TopCenterBottomLayoutViewer(Context context) {
		super(context);
	}

	protected abstract CommonViewer createTopViewer(Context context);

	protected abstract CommonViewer createMiddleViewer(Context context);

	protected abstract CommonViewer createBottomViewer(Context context);

	@Override
	protected void createChildViews(Context context) {
		topViewer = createTopViewer(context);
		middleViewer = createMiddleViewer(context);
		bottomViewer = createBottomViewer(context);

		// -1 marks an absent top or bottom viewer. The middle factory treats any id of zero or
		// less as absent.
		int topResId = -1;
		int bottomResId = -1;

		if (topViewer != null) {
			topViewer.setLayoutParams(createTopCenterBottomLayoutTop());
			// RelativeLayout rules refer to siblings by id, so the top view needs an id before the
			// middle view can be placed below it.
			topViewer.getView().setId(getNextResId());
			topResId = topViewer.getView().getId();
			addViewer(topViewer);
		}

		if (bottomViewer != null) {
			bottomViewer.setLayoutParams(createTopCenterBottomLayoutBottom());
			bottomViewer.getView().setId(getNextResId());
			bottomResId = bottomViewer.getView().getId();
			addViewer(bottomViewer);
		}

		// Placed after the top and bottom viewers, so both ids are known when the middle viewer's
		// rules are built.
		if (middleViewer != null) {
			middleViewer.setLayoutParams(createTopCenterBottomLayoutMiddle(
					topResId, bottomResId));
			addViewer(middleViewer);
		}
	}

	/**
	 * Draws from the application's getNextResId, the same counter ViewPagerViewer uses for its
	 * pager id.
	 */
	private int getNextResId() {
		return getApplication().getNextResId();
	}

	public CommonViewer getTopViewer() {
		return topViewer;
	}

	public CommonViewer getMiddleViewer() {
		return middleViewer;
	}

	public CommonViewer getBottomViewer() {
		return bottomViewer;
	}

	public static RelativeLayout.LayoutParams createTopCenterBottomLayoutMiddle(
			int topResId, int bottomResId) {
		LinearLayout.LayoutParams lilayoutParams = new LinearLayout.LayoutParams(
				MarginLayoutParams.WRAP_CONTENT, MarginLayoutParams.WRAP_CONTENT);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				lilayoutParams);

		// A positive id anchors the middle view below the top view or above the bottom view.
		if (topResId > 0)
			layoutParams.addRule(RelativeLayout.BELOW, topResId);
		if (bottomResId > 0)
			layoutParams.addRule(RelativeLayout.ABOVE, bottomResId);

		// Aligning both side edges to the parent makes the middle view span the full width even
		// though it is sized WRAP_CONTENT.
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

		// Cases: with only a top view, the middle runs from below it to the parent bottom. With
		// only a bottom view, it runs from the parent top down to that view. With neither, it
		// spans both parent edges and fills the layout. With both, only BELOW and ABOVE apply.
		if (topResId > 0 && bottomResId <= 0)
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		else if (topResId <= 0 && bottomResId > 0)
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		else if (topResId <= 0 && bottomResId <= 0) {
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		}

		layoutParams.setMargins(0, 0, 0, 0);
		return layoutParams;
	}

	public static RelativeLayout.LayoutParams createTopCenterBottomLayoutTop() {
		// Full parent width and content height, pinned to the parent's top-left corner.
		LinearLayout.LayoutParams llayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				llayoutParams);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		layoutParams.setMargins(0, 0, 0, 0);
		return layoutParams;
	}

	public static RelativeLayout.LayoutParams createTopCenterBottomLayoutBottom() {
		LinearLayout.LayoutParams llayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				llayoutParams);
		// Full parent width and content height, pinned to the parent's bottom edge.
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		layoutParams.setMargins(0, 0, 0, 0);
		return layoutParams;
	}
}
