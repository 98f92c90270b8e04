/*
 * Lets the user pick a content source and then browse it, with pages stacked in a ViewPagerViewer
 * and a wait-message layer that can be shown over them. The source list is page 0. Choosing LOCAL
 * or DROPBOX puts the matching browser at page 1 and points it at its starting path. As the
 * DropboxEventListener, it shows the wait layer while entries are fetched and hides it when
 * fetching stops. On an error it hides the layer, backs out one page and toasts the reason.
 * onResume and onPause are forwarded only to the Dropbox browser.
 */
package asia.sejong.comicpal.viewer.navigator;

import android.content.Context;
import android.view.View;

import asia.sejong.Messages;
import asia.sejong.android.common.data.Status;
import asia.sejong.android.common.thread.command.UICommand;
import asia.sejong.android.common.ui.viewer.CollectionItemViewer;
import asia.sejong.android.common.ui.viewer.CollectionViewerItemSelectionListener;
import asia.sejong.android.common.ui.viewer.CommonViewer;
import asia.sejong.android.common.ui.viewer.layout.FrameLayoutViewer;
import asia.sejong.android.common.ui.viewer.layout.ViewPagerViewer;
import asia.sejong.android.common.ui.viewer.widget.WaitMessageViewer;
import asia.sejong.comicpal.ComicpalContext;
import asia.sejong.comicpal.data.type.SourceKind;
import asia.sejong.comicpal.util.share.dropbox.DropboxEventListener;
import asia.sejong.comicpal.viewer.navigator.common.NavigatorConstants;
import asia.sejong.comicpal.viewer.navigator.dropbox.DropboxMainViewer;
import asia.sejong.comicpal.viewer.navigator.local.LocalFileMainViewer;
import asia.sejong.comicpal.viewer.navigator.sorce.ComicSourceKindViewer;

import java.util.ArrayList;
import java.util.List;

/**
 * 사용자가 컨텐츠를 수집할 경로를 선택할 수 있도록 한다. 
 */
public class ContentsNavigatingViewer extends FrameLayoutViewer implements DropboxEventListener {
	/**
	 * These fields are assigned in createChildViews. addEvent, run from the constructor,
	 * dereferences comicSourceKindViewer, so createChildViews has to run within super(context).
	 */
	private ComicSourceKindViewer comicSourceKindViewer;
	private LocalFileMainViewer localFileMainViewer;
	private DropboxMainViewer dropboxMainViewer;
	private WaitMessageViewer waitMessageViewerLayer;
	
	public ContentsNavigatingViewer(Context context) {
		super(context);
		addEvent();
	}

	/**
	 * Like the fields above, this one has no initializer, so a value assigned during the
	 * superclass constructor is kept. Adding an initializer such as = null would wipe it after
	 * super(context) returns.
	 */
	private ViewPagerViewer viewPagerViewer;
	
	@Override
	protected void createChildViews(Context context) {
		comicSourceKindViewer = new ComicSourceKindViewer(context);
		localFileMainViewer = new LocalFileMainViewer(context);
		dropboxMainViewer = new DropboxMainViewer(context, this);
		
		// Only the source list is created as a page here. The browsers are inserted later at index
		// 1 by the selection listener.
		viewPagerViewer = new ViewPagerViewer(context) {
			@Override
			protected List<CommonViewer> createViewers() {
				List<CommonViewer> viewers = new ArrayList<CommonViewer>();
				
				viewers.add(comicSourceKindViewer);
				
				return viewers;
			}
		};
		
		// Starts invisible. showMessageViewer and hideMessageViewer toggle its visibility rather
		// than adding or removing it.
		waitMessageViewerLayer = new WaitMessageViewer(context);
		waitMessageViewerLayer.setWaitMessage(Messages.data_receiving);
		waitMessageViewerLayer.getView().setVisibility(View.INVISIBLE);
		
		addViewer(viewPagerViewer);
		addViewer(waitMessageViewerLayer);
	}
	
	private void addEvent() {
		comicSourceKindViewer.addCollectionViewerItemSelectionListener(new CollectionViewerItemSelectionListener<SourceKind>() {
			@Override
			public void itemSelected(CollectionItemViewer<SourceKind> source, SourceKind item) {
				// Index 1 is the page right after the source list at index 0. Local browsing
				// starts in the app folder from NavigatorConstants, and Dropbox starts at the path
				// "/".
				if (item == SourceKind.LOCAL) {
					viewPagerViewer.clearFromAndInsertAndShow(1, localFileMainViewer);
					localFileMainViewer.initPath(NavigatorConstants.getComicpalFolder());
				} else if (item == SourceKind.DROPBOX) {
					viewPagerViewer.clearFromAndInsertAndShow(1, dropboxMainViewer);
					dropboxMainViewer.initPath("/");
				}
			}
		});
		
		// The listener is registered before the adapter is built from the source kinds held in the
		// ComicpalContext domain context.
		comicSourceKindViewer.createAdapter(getApplication().getDomainContext(ComicpalContext.class).getSourceKinds());
	}

	@Override
	public String getTitle() {
		return Messages.TAB_TITLE_MANHWA_SEARCH;
	}
	
	/**
	 * Hides the wait layer first, so a back press during a fetch also clears it. The pager then
	 * decides whether the press was consumed.
	 */
	@Override
	public boolean consumeBackPress() {
		hideMessageViewer();
		return viewPagerViewer.consumeBackPress();
	}

	@Override
	public void onResume() {
		dropboxMainViewer.onResume();
	}

	@Override
	public void onPause(boolean isFinishing) {
		dropboxMainViewer.onPause(isFinishing);
	}

	@Override
	public void stopGetEntries() {
		hideMessageViewer();
	}

	@Override
	public void startGetEntries() {
		showMessageViewer();
	}

	@Override
	public void errorOccured(String reason) {
		// Calling consumeBackPress steps the pager back one level, as a back press would; its
		// return value is ignored here.
		hideMessageViewer();
		consumeBackPress();
		
		getApplication().toast(reason);
		
	}
	
	/**
	 * Both helpers wrap the visibility change in a UICommand handed to the application runner
	 * instead of touching the view directly. They are reached from the DropboxEventListener
	 * callbacks as well as from back presses.
	 */
	private void hideMessageViewer() {
		UICommand uiCommand = new UICommand("ContentsNavigatingViewer.addEvent") {
			@Override
			public Status executeTask() {
				waitMessageViewerLayer.getView().setVisibility(View.INVISIBLE);
				return Status.OK;
			}
		};
		getApplication().run(uiCommand);
	}

	private void showMessageViewer() {
		UICommand uiCommand = new UICommand("ContentsNavigatingViewer.showMessageViewer") {
			@Override
			public Status executeTask() {
				waitMessageViewerLayer.getView().setVisibility(View.VISIBLE);
				return Status.OK;
			}
		};
		getApplication().run(uiCommand);
	}
	
}
