/*
 * Shows one comic book as a stack of layers: a vertical page reader, a loading image and a wait
 * message are built first, and the guide, brightness and control layers join once the book has
 * loaded. init looks the book up by path, shows its cover through loadPyozi, and then calls
 * loadComicBook. That method runs the book's init and cover saving as a Command, then posts
 * comicBookLoaded as a UICommand. comicBookLoaded wires the listeners that pass page, brightness,
 * direction and orientation changes between the control layer, the reader and the activity. init
 * uses the layers made in createChildViews, so those must exist before it is called.
 */
package asia.sejong.comicpal.viewer.comic;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;

import asia.sejong.Messages;
import asia.sejong.android.common.data.Status;
import asia.sejong.android.common.thread.command.Command;
import asia.sejong.android.common.thread.command.UICommand;
import asia.sejong.android.common.ui.dialog.ExceptionDialogBuilder;
import asia.sejong.android.common.ui.viewer.layout.FrameLayoutViewer;
import asia.sejong.android.common.ui.viewer.widget.ImageViewer;
import asia.sejong.android.common.ui.viewer.widget.WaitMessageViewer;
import asia.sejong.comicpal.AppConfiguration;
import asia.sejong.comicpal.ComicpalContext;
import asia.sejong.comicpal.activity.comicview.ComicViewActivity;
import asia.sejong.comicpal.data.ComicBook;
import asia.sejong.comicpal.data.comicbook.ComicBookAutoDetect;
import asia.sejong.comicpal.data.listener.ComicBookPageCountChangedListener;
import asia.sejong.comicpal.data.type.OrientationLock;
import asia.sejong.comicpal.data.type.PageReadingDirection;
import asia.sejong.comicpal.viewer.comic.ad.AdmobVerticalComicViewer;
import asia.sejong.comicpal.viewer.comic.gesture.ComicViewGestureListener;
import asia.sejong.comicpal.viewer.comic.gesture.TouchLocation;
import asia.sejong.comicpal.viewer.comic.listener.BrightnessChangeListener;
import asia.sejong.comicpal.viewer.comic.listener.CurrentPageChangeListener;
import asia.sejong.comicpal.viewer.comic.listener.OrientationLockChangeListener;
import asia.sejong.comicpal.viewer.comic.listener.PageReadingDirectionChangeListener;

import java.util.Timer;
import java.util.TimerTask;

public class ComicViewMainViewer extends FrameLayoutViewer {
	private static final boolean D = false;
	private static final String TAG = ComicViewMainViewer.class.getName();

	public ComicViewMainViewer(Context context) throws Throwable {
		super(context);
	}
	
	public ComicViewActivity getActivity() {
		return (ComicViewActivity)getContext();
	}

	private ImageViewer loadingImageViewerLayer;
	private WaitMessageViewer waitMessageViewerLayer;
	private ComicViewControlLayer comicViewControlLayer;
	private BrightnessLayer brightnessLayer;
	private VerticalComicViewer comicViewerLayer;
	private GuideLayer guideLayer;

	@Override
	protected void createChildViews(Context context) {
		// The app configuration picks the reader: a plain VerticalComicViewer when ads are
		// removed, the Admob variant otherwise.
		ComicpalContext appCtx = getApplication().getDomainContext(ComicpalContext.class);
		if (appCtx.getAppConfiguration().isRemoveAd()) {
			comicViewerLayer = new VerticalComicViewer(context);
		} else {
			comicViewerLayer = new AdmobVerticalComicViewer(context);
		}
		brightnessLayer = new BrightnessLayer(context);
		comicViewControlLayer = new ComicViewControlLayer(context);
		guideLayer = new GuideLayer(context);
		loadingImageViewerLayer = new ImageViewer(context);
		waitMessageViewerLayer = new WaitMessageViewer(context);
		waitMessageViewerLayer.setWaitMessage(Messages.loading);
		waitMessageViewerLayer.setBackground(Color.TRANSPARENT);
		// Only the reader and the two loading layers are added here; the other three layers are
		// added by comicBookLoaded, after the book has loaded.
		addViewer(comicViewerLayer);
		addViewer(loadingImageViewerLayer);
		addViewer(waitMessageViewerLayer);
	}
	
	public void init(String comicBookAbsolutePath) {
		ComicpalContext domainContext = getApplication().getDomainContext(ComicpalContext.class);
		ComicBook comicBook = domainContext.getComicBook(comicBookAbsolutePath);
		if (comicBook == null) {
			// An unknown path fails at once, before any image is loaded or any Command is queued.
			throw new RuntimeException("comicBook == null");
		}
		try {
			// If the cover cannot be loaded, the error is dropped and loading goes on with the
			// loading layer left without an image.
			loadingImageViewerLayer.setImage(comicBook.loadPyozi(getContext()));
		}
		catch (Throwable e) {
			
		}
		loadComicBook(comicBook);
	}
	
	private void comicBookLoaded(ComicBook comicBook) {
		// The controls start hidden and appear only after a tap in the centre of the page.
		comicViewControlLayer.setVisibility(View.INVISIBLE);
		try {
			//이벤트 attach
			comicBook.setComicBookPageCountChangedListener(comicBookPageCountChangedListener);

			// The reader gets the book first; the gesture and page listeners set next are attached
			// to that reader.
			comicViewerLayer.init(comicBook);
			comicViewerLayer.setComicViewGestureListener(createComicViewGestureListener());
			// Pages reached by scrolling update the control layer's progress, while seek bar moves
			// use the other listener and drive the reader.
			comicViewerLayer.setCurrentPageChangeListener(currentPageChangeListenerByReading);

			ComicpalContext domainContext = getApplication().getDomainContext(ComicpalContext.class);
			
			AppConfiguration appConfig = domainContext.getAppConfiguration();
			comicViewControlLayer.init(comicBook, appConfig);
			comicViewControlLayer.setBrightnessChangeListener(brightnessChangeListener);
			comicViewControlLayer.setCurrentPageChangeListener(currentPageChangeListenerBySeekBar);
			comicViewControlLayer.setOrientationLockChangeListener(orientationLockChangeListener);
			comicViewControlLayer.setPageReadingDirectionChangeListener(pageReadingDirectionChangeListener);

			// Auto-detected books carry their own reading direction for the guide icon; every
			// other book shows left-to-right.
			if (comicBook instanceof ComicBookAutoDetect) {
				guideLayer.switchPageTurnDirection(((ComicBookAutoDetect) comicBook).getPageReadingDirection());
			}
			else {
				guideLayer.switchPageTurnDirection(PageReadingDirection.LEFT_TO_RIGHT);
			}

			// Saved brightness and orientation lock are applied on each load, so the reader opens
			// as it was last set.
			brightnessLayer.changeBrrightness(appConfig.getBrightness());
			
			getActivity().changeOrientationLock(appConfig.getOrientationLock());
			
			// bringChildToFront lifts the reader above the loading layers, and guide, brightness
			// and control are added after it in that order.
			bringChildToFront(comicViewerLayer);
			addViewer(guideLayer);
			addViewer(brightnessLayer);
			addViewer(comicViewControlLayer);
			waitMessageViewerLayer.setVisibility(View.INVISIBLE);
			loadingImageViewerLayer.setVisibility(View.INVISIBLE);
			// The cover bitmap is recycled once it is hidden, since no later step shows it again.
			loadingImageViewerLayer.recycle();
			scheduleGuideLayerDisappear();
		}
		catch (Throwable t) {
			// Any failure while wiring is shown in an exception dialog instead of leaving this
			// method; the loading layers may then stay visible.
			ExceptionDialogBuilder.newInstance(getContext(), t).build().show();
		}
	}

	private PageReadingDirectionChangeListener pageReadingDirectionChangeListener = new PageReadingDirectionChangeListener() {
		@Override
		public void pageReadingDirectionChanged(PageReadingDirection pageTurnDirection) {
			comicViewerLayer.changePageTurnDirection(pageTurnDirection);
		}
	};

	private BrightnessChangeListener brightnessChangeListener = new BrightnessChangeListener() {
		@Override
		public void brightnessChanged(int brightness) {
			brightnessLayer.changeBrrightness(brightness);
		}
	};

	private CurrentPageChangeListener currentPageChangeListenerBySeekBar = new CurrentPageChangeListener() {
		@Override
		public void currentPageChanged(int currentPage) {
			comicViewerLayer.changeCurrentPage(currentPage);
		}
	};

	private CurrentPageChangeListener currentPageChangeListenerByReading = new CurrentPageChangeListener() {
		@Override
		public void currentPageChanged(int currentPage) {
			comicViewControlLayer.updatePageNavigatorProgress(currentPage);
		}
	};

	private OrientationLockChangeListener orientationLockChangeListener = new OrientationLockChangeListener() {
		@Override
		public void orientationLockChanged(OrientationLock orientationLock) {
			getActivity().changeOrientationLock(orientationLock);
		}
	};

	private ComicBookPageCountChangedListener comicBookPageCountChangedListener = new ComicBookPageCountChangedListener() {
		@Override
		public void comicBookPageCountChanged(UICommand updatePageInfoCommand) {
			// The book's own update command runs first, then the reader is told its data changed
			// so the list picks up the new page count.
			getApplication().run(updatePageInfoCommand);
			comicViewerLayer.notifyDataSetChanged();
		}
	};
	
	private ComicViewGestureListener createComicViewGestureListener() {
		return new ComicViewGestureListener() {
			@Override
			public boolean onSingleTapConfirmed(TouchLocation tl) {
				// A centre tap toggles the controls with a 150 ms animation; when they become
				// visible they move near the tap and schedule their own hiding.
				if (tl.horizontal == TouchLocation.HORIZONTAL.CENTER) {
					int visibility = comicViewControlLayer.scaleInOut(150);
					if (visibility == View.VISIBLE) {
						comicViewControlLayer.relocateControl(tl);
						comicViewControlLayer.scheduleDisappear();
					}
				}
				else {
					// A side tap first closes open controls; only with the controls hidden does it
					// page the reader down.
					if (comicViewControlLayer.getView().isShown()) {
						comicViewControlLayer.scaleIn(150);
					}
					else {
						comicViewerLayer.scrollDown(tl);
					}
				}
				return true;
			}
			@Override
			public boolean onDoubleTap(TouchLocation tl) {
				// A double tap follows the same rule as a side tap but pages up instead of down.
				if (comicViewControlLayer.getView().isShown()) {
					comicViewControlLayer.scaleIn(150);
				}
				else {
					comicViewerLayer.scrollUp(tl);
				}
				return true;
			}
		};
	}
	
	/**
	 * Each call creates its own Timer, ended once its task has run. After 1500 ms the fade is
	 * posted to the UI thread, and only a guide that is still shown fades.
	 */
	public void scheduleGuideLayerDisappear() {
		final Timer timer = new Timer(false);
		TimerTask timerTask = new TimerTask() {
			@Override
			public void run() {
				timer.cancel();
				getApplication().run(new UICommand("ComicViewMainViewer.scheduleGuideLayerDisappear") {
					@Override
					public Status executeTask() {
						if (guideLayer.getView().isShown()) {
							guideLayer.fadeOut(150);
						}
						return Status.OK;
					}
				});
			}
		};
		timer.schedule(timerTask, 1500);
	}

	@Override
	public void onResume() {
		// Resume may come before the reader layer exists, so it is passed on only when one has
		// been made.
		if (comicViewerLayer != null) {
			comicViewerLayer.onResume();
		}
	}
	
	@Override
	public void onPause(boolean isFinishing) {
		if (isFinishing) {
			// On finish, the control layer's listeners are cleared so it no longer calls into the
			// reader, the brightness layer or the activity.
			comicViewControlLayer.setBrightnessChangeListener(null);
			comicViewControlLayer.setCurrentPageChangeListener(null);
			comicViewControlLayer.setOrientationLockChangeListener(null);
			comicViewControlLayer.setPageReadingDirectionChangeListener(null);
		}
		// Pause always reaches the reader, finishing or not.
		comicViewerLayer.onPause(isFinishing);
	}
	
	
	private void loadComicBook(final ComicBook comicBook) {
		// Book init and cover saving run in a plain Command, while every step that touches views
		// is posted as a UICommand.
		getApplication().run(new Command("ComicViewMainViewer.postCreateUI") {
			@Override
			public Status executeTask() {
				try {
					comicBook.init();
					// The cover file is written only when missing, so later opens find it for
					// loadPyozi in init.
					if (!comicBook.existPyoziFile(getContext())) {
						comicBook.savePyozi(getContext());
					}
					ComicViewMainViewer.this.getApplication().run(new UICommand("ComicViewMainViewer.postCreateUI.1") {
						@Override
						public Status executeTask() {
							comicBookLoaded(comicBook);
							return Status.OK;
						}
					});
				}
				catch (final Throwable t) {
					// On failure comicBookLoaded never runs, and the error goes to the activity's
					// callback instead.
					ComicViewMainViewer.this.getApplication().run(new UICommand("ComicViewMainViewer.postCreateUI.2") {
						@Override
						public Status executeTask() {
							getActivityCallbackListenable().exceptionOccured(t);
							return Status.OK;
						}
					});
				}
				// The command reports OK even after a failure, because the error has already been
				// passed on.
				return Status.OK;
			}
		});
	}
	
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Activity results go to the reader, whose answer tells the caller whether the result was
		// handled.
		return comicViewerLayer.handleActivityResult(requestCode, resultCode, data);
	}
}
