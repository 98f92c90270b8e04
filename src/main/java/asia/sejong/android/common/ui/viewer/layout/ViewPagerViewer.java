/*
 * Shows a list of child viewers as swipeable pages of a ViewPager. The subclass supplies the list
 * in createChildViews. An anonymous PagerAdapter reads that list directly, attaching each page's
 * view when the pager asks for it and detaching it when the page is destroyed. Pages can be
 * appended, and clearFromAndInsertAndShow drops every page from a position onward before appending
 * and showing a new one. Back presses go to the current page first and otherwise step back one
 * page.
 */
package asia.sejong.android.common.ui.viewer.layout;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import asia.sejong.android.common.GayaApplication;
import asia.sejong.android.common.ui.viewer.CommonViewer;

import com.actionbarsherlock.app.SherlockFragmentActivity;

import java.util.List;

public abstract class ViewPagerViewer extends LinearLayoutViewer {
	private static final String LOG_TAG = ViewPagerViewer.class.getName();
	private static final boolean D = false;

	public ViewPagerViewer(Context context) {
		super(context);
		// The adapter keeps no copy of the list; every callback reads the viewers field at call
		// time.
		getViewPager().setAdapter(createPagerAdapter());
	}

	protected ViewPager getViewPager() {
		return (ViewPager) getParent();
	}

	public FragmentManager getSupportFragmentManager() {
		return getSherlockFragmentActivity().getSupportFragmentManager();
	}

	public SherlockFragmentActivity getSherlockFragmentActivity() {
		return (SherlockFragmentActivity) getContext();
	}

	@Override
	protected ViewGroup createLayoutView(Context context) {
		ViewPager viewPager = new ViewPager(context);
		// The cast requires the application context to be a GayaApplication.
		viewPager.setId(((GayaApplication) getContext()
				.getApplicationContext()).getNextResId());
		// Up to three pages on each side of the current page stay attached instead of being
		// destroyed.
		viewPager.setOffscreenPageLimit(3);
		return viewPager;
	}

	@Override
	protected void createChildViews(Context context) {
		viewers = createViewers();
		// This runs only when assertions are enabled; otherwise an empty list is accepted.
		assert (getCount() > 0);
	}

	protected abstract List<CommonViewer> createViewers();

	private List<CommonViewer> viewers;

	public final CommonViewer getViewer(int position) {
		// Example: with 3 viewers, position 3 gives null, while a negative position still reaches
		// List.get.
		return viewers.size() > position ? viewers.get(position) : null;
	}

	public int getCurrentPosition() {
		return getViewPager().getCurrentItem();
	}

	@Override
	public void addViewer(CommonViewer newViewer) {
		viewers.add(newViewer);
		// Tells the pager the count changed, so the new last page becomes reachable.
		getViewPager().getAdapter().notifyDataSetChanged();
	}

	private PagerAdapter createPagerAdapter() {
		return new PagerAdapter() {
			@Override
			public int getCount() {
				return viewers.size();
			}

			@Override
			public Object instantiateItem(View pager, int position) {
				// The page's view is added to the pager and also serves as the page key.
				View view = viewers.get(position).getView();
				((ViewPager) pager).addView(view);
				return view;
			}

			@Override
			public void destroyItem(View pager, int position, Object object) {
				// Accepts either a viewer or a view as the key. clearFrom passes the viewer's
				// view.
				if (object instanceof CommonViewer)
					((ViewPager) pager).removeView(((CommonViewer) object)
							.getView());
				else
					((ViewPager) pager).removeView((View) object);
			}

			@Override
			public boolean isViewFromObject(View pager, Object obj) {
				return pager == obj;
			}

			@Override
			public void restoreState(Parcelable state, ClassLoader loader) {
			}

			@Override
			public Parcelable saveState() {
				return null;
			}

			@Override
			public void startUpdate(View container) {
			}

			@Override
			public void finishUpdate(View container) {
			}
		};
	}

	protected int getCount() {
		return viewers.size();
	}

	@Override
	public boolean consumeBackPress() {
		int currentItemIndex = getViewPager().getCurrentItem();
		boolean result = viewers.get(getViewPager().getCurrentItem())
				.consumeBackPress();
		// If the current page does not handle the press and is not the first page, the pager steps
		// one page left and the press counts as handled. On the first page, false lets the press
		// go further.
		if (!result && currentItemIndex > 0) {
			currentItemIndex--;
			showViewer(currentItemIndex);
			result = true;
		}
		return result;
	}

	public void showViewer(int position) {
		getViewPager().setCurrentItem(position);
	}

	public void showViewer(CommonViewer viewer) {
		// indexOf gives -1 for a viewer not in the list, and that value is passed on.
		showViewer(viewers.indexOf(viewer));
	}

	private void clearFrom(int from) {
		int viewersSize = viewers.size();
		// Nothing to remove when from is at or past the end.
		if (viewersSize <= from)
			return;
		else {
			ViewPager pager = getViewPager();
			int currentPosition = getCurrentPosition();
			if (currentPosition > from) {

				pager.setCurrentItem(from);
				pager.invalidate();
			}
			// Removes from the end backwards, so index i still names the viewer being removed.
			// Example: with 5 viewers and from 2, indices 4, 3 and 2 go, and 0 and 1 stay. Each
			// removed view is detached and its viewer gets onPause(true).
			for (int i = viewersSize - 1; i >= from; i--) {
				CommonViewer mViewer = viewers.remove(i);
				pager.getAdapter().destroyItem(getViewPager(), i,
						mViewer.getView());
				mViewer.onPause(true);
			}
			// One notify after all the removals reports the new count once.
			pager.getAdapter().notifyDataSetChanged();
		}
	}

	public void clearFromAndInsertAndShow(int from, CommonViewer viewer) {
		clearFrom(from);
		// This is a virtual call, so a subclass override such as the tab-syncing one in
		// NavigationViewPagerViewer runs here.
		addViewer(viewer);
		// A new adapter makes the pager rebuild its pages from the updated list.
		getViewPager().setAdapter(createPagerAdapter());
		// The viewer is found by indexOf, at its new last position.
		showViewer(viewer);

	}
}
