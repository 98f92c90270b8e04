/*
 * Top-level tabbed screen that builds four child viewers (bookshelf, contents navigator, Bluetooth
 * transfer and app info) and hands them to its NavigationViewPagerViewer base in that order. The
 * children are also kept in fields so that later calls can be forwarded. Resume and pause go to
 * the first three children, and activity results go only to the bookshelf.
 */
package asia.sejong.comicpal.viewer;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;

import asia.sejong.android.common.ui.viewer.CommonViewer;
import asia.sejong.android.common.ui.viewer.layout.NavigationViewPagerViewer;
import asia.sejong.comicpal.viewer.appinfo.AppInfoViewer;
import asia.sejong.comicpal.viewer.bookshelf.BookshelfMainViewer;
import asia.sejong.comicpal.viewer.navigator.ContentsNavigatingViewer;
import asia.sejong.comicpal.viewer.transfer.BluetoothMainViewer;

import java.util.ArrayList;
import java.util.List;

public class ComicMainViewer extends NavigationViewPagerViewer{
	private BookshelfMainViewer bookshelfMainViewer;
	private ContentsNavigatingViewer contentsNavigatingViewer;
	private BluetoothMainViewer bluetoothMainViewer;
	private AppInfoViewer appInfoViewer;

	public ComicMainViewer(Context context) {
		super(context);
	}

	@Override
	protected List<CommonViewer> createViewers() {
		bookshelfMainViewer = new BookshelfMainViewer(getContext());
		contentsNavigatingViewer = new ContentsNavigatingViewer(getContext());
		bluetoothMainViewer = new BluetoothMainViewer(getContext());
		appInfoViewer = new AppInfoViewer(getContext());
		
		List<CommonViewer> viewers = new ArrayList<CommonViewer>();
		viewers.add(bookshelfMainViewer);
		viewers.add(contentsNavigatingViewer);
		viewers.add(bluetoothMainViewer);
		viewers.add(appInfoViewer);
		
		return viewers;
	}

	@Override
	protected int setNavigationMode() {
		return ActionBar.NAVIGATION_MODE_TABS;
	}
	
	@Override
	public void onResume() {
		bookshelfMainViewer.onResume();
		contentsNavigatingViewer.onResume();
		bluetoothMainViewer.onResume();
	}

	@Override
	public void onPause(boolean isFinishing) {
		bookshelfMainViewer.onPause(isFinishing);
		contentsNavigatingViewer.onPause(isFinishing);
		bluetoothMainViewer.onPause(isFinishing);
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Returns false while the bookshelf child has not been created, so results that arrive
		// before createViewers are reported as unhandled.
		return bookshelfMainViewer != null ? bookshelfMainViewer.handleActivityResult(requestCode, resultCode, data) : false;
	}
}
