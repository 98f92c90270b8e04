/*
 * Links a ViewPager's pages to action-bar tabs, one tab per child viewer, each titled with that
 * viewer's title. Selecting a tab moves the pager to the tab's position. Swiping to a page selects
 * the matching navigation item, so tabs and pages stay in step. The constructor's addEvent reads
 * getCount, so the viewer list must already exist when the parent constructors return. addViewer
 * keeps the tab count equal to the page count. Subclasses pick the navigation mode.
 */
package asia.sejong.android.common.ui.viewer.layout;

import android.content.Context;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;

import asia.sejong.android.common.ui.viewer.CommonViewer;

import com.actionbarsherlock.app.ActionBar;

public abstract class NavigationViewPagerViewer extends ViewPagerViewer {
	private static final String LOG_TAG = NavigationViewPagerViewer.class
			.getName();
	private static final boolean D = false;

	public NavigationViewPagerViewer(Context context) {
		super(context);
		addEvent();
	}

	@Override
	protected void createChildViews(Context context) {
		super.createChildViews(context);
		// The value returned by the subclass hook is applied as the action bar's navigation mode,
		// after the pages exist.
		getSupportActionBar().setNavigationMode(setNavigationMode());
	}

	protected abstract int setNavigationMode();

	public ActionBar getSupportActionBar() {
		return getSherlockFragmentActivity().getSupportActionBar();
	}

	protected final String getTabName(int position) {
		CommonViewer viewer = getViewer(position);
		// Returns null for a position at or past the viewer count.
		return viewer != null ? viewer.getTitle() : null;
	}

	private void addEvent() {
		ActionBar actionBar = getSupportActionBar();
		ActionBar.TabListener tabListener = createTabListener();

		int count = getCount();
		ActionBar.Tab mTab;
		// There is one tab per viewer at construction. Viewers added later get theirs in
		// addViewer.
		for (int i = 0; i < count; i++) {
			// A single listener instance is shared by all the tabs built here.
			mTab = actionBar.newTab().setTabListener(tabListener);
			mTab.setText(getTabName(i));
			actionBar.addTab(mTab);
		}

		// Page changes flow back to the action bar through this listener. Tab changes flow to the
		// pager through the tab listener.
		getViewPager().setOnPageChangeListener(createOnChangeListener());
	}

	/**
	 * Keeps one tab per page: tabs of pages that clearFromAndInsertAndShow dropped go first, then
	 * the new page gets its tab.
	 */
	@Override
	public void addViewer(CommonViewer newViewer) {
		super.addViewer(newViewer);
		ActionBar actionBar = getSupportActionBar();
		// Worked example: 5 pages with 5 tabs, then clearFromAndInsertAndShow(2, v) leaves 3
		// pages. Tabs are removed from the end while the count is at least 3 (5, 4, 3), leaving 2,
		// and one tab is added for the new last page, giving 3.
		while (actionBar.getTabCount() >= getCount())
			actionBar.removeTabAt(actionBar.getTabCount() - 1);
		actionBar.addTab(actionBar.newTab().setTabListener(createTabListener())
				.setText(getTabName(getCount() - 1)));
	}

	private ActionBar.TabListener createTabListener() {
		return new ActionBar.TabListener() {
			@Override
			public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
			}

			@Override
			public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
				// The tab position equals the page index because tabs are created and appended in
				// viewer order.
				getViewPager().setCurrentItem(tab.getPosition());
			}

			@Override
			public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
			}
		};
	}

	private ViewPager.OnPageChangeListener createOnChangeListener() {
		return new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Keeps the selected tab matched to the page when the user swipes.
				getSupportActionBar().setSelectedNavigationItem(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		};
	}
}
