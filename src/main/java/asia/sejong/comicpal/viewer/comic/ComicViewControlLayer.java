/*
 * Builds a comic-viewer overlay with two parts: a middle panel with orientation-lock and
 * reading-direction buttons over a brightness seek bar, and a bottom strip with a title line and a
 * page seek bar. There is no top part. After construction, init must supply the book and
 * configuration before any control is used, because every handler reads them. User input changes
 * the book or configuration, repaints the affected icon and notifies the matching listener from
 * the setters. Each interaction restarts a 3.5-second countdown that ends in scaleIn(150) if the
 * layer is still shown. relocateControl moves the middle panel toward a touch point.
 */
package asia.sejong.comicpal.viewer.comic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import asia.sejong.android.common.data.Status;
import asia.sejong.android.common.thread.command.UICommand;
import asia.sejong.android.common.ui.adapter.OnSeekBarChangeAdapter;
import asia.sejong.android.common.ui.view.ViewBuilder;
import asia.sejong.android.common.ui.viewer.CommonViewer;
import asia.sejong.android.common.ui.viewer.layout.RelativeLayoutViewer;
import asia.sejong.android.common.ui.viewer.layout.TopCenterBottomLayoutViewer;
import asia.sejong.android.common.ui.viewer.layout.builder.LinearLayoutParamBuilder;
import asia.sejong.android.common.ui.viewer.layout.builder.RelativeLayoutParamBuilder;
import asia.sejong.android.common.ui.viewer.widget.WrapedViewer;
import asia.sejong.android.common.util.DpUtil;
import asia.sejong.comicpal.AppConfiguration;
import asia.sejong.comicpal.ComicpalApplication;
import asia.sejong.comicpal.R;
import asia.sejong.comicpal.data.ComicBook;
import asia.sejong.comicpal.data.comicbook.ComicBookAutoDetect;
import asia.sejong.comicpal.data.type.OrientationLock;
import asia.sejong.comicpal.data.type.PageReadingDirection;
import asia.sejong.comicpal.viewer.comic.gesture.TouchLocation;
import asia.sejong.comicpal.viewer.comic.listener.BrightnessChangeListener;
import asia.sejong.comicpal.viewer.comic.listener.CurrentPageChangeListener;
import asia.sejong.comicpal.viewer.comic.listener.OrientationLockChangeListener;
import asia.sejong.comicpal.viewer.comic.listener.PageReadingDirectionChangeListener;

import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("ViewConstructor")
public class ComicViewControlLayer extends TopCenterBottomLayoutViewer {
	private static final String TAG = ComicViewControlLayer.class.getName();

	private ImageButton pageTurnDirectionButton;
	private ImageButton orientationLockButton;
	
	private SeekBar brightControl;
	private ImageButton brightControlButton;
	private LinearLayout actionsLayout;

	private SeekBar pageNavigator;
	private TextView comicNaviDesc;
	
	/**
	 * The countdown pending from the latest scheduleDisappear call, or null once it has been
	 * cancelled here.
	 */
	private Timer timer;
	
	private ComicBook comicBook;
	private AppConfiguration appConfig;
	
	/**
	 * The listeners are called without a null check, so each one must be set before the control
	 * that fires it is used.
	 */
	private PageReadingDirectionChangeListener pageReadingDirectionChangeListener;
	private BrightnessChangeListener brightnessChangeListener;
	private CurrentPageChangeListener currentPageChangeListener;
	private OrientationLockChangeListener orientationLockChangeListener;
	
	public ComicViewControlLayer(Context context) {
		super(context);
		// addEvent uses the buttons and seek bars directly, so they must already exist when the
		// super constructor returns.
		addEvent();
	}
	
	public void init(ComicBook comicBook, AppConfiguration appConfig) {
		this.comicBook = comicBook;
		this.appConfig = appConfig;
		
		// Only an auto-detect book has a reading direction, so for other books the direction
		// button gets no icon here.
		if (comicBook instanceof ComicBookAutoDetect) {
			repaintPageReadingDirectionIcon(((ComicBookAutoDetect) comicBook).getPageReadingDirection());
		}
		
		updatePageNavigatorProgress(comicBook.getCurrentPagePosition());
		updatePageNavigatorText(comicBook.getCurrentPagePosition());
		updateBrightnessControlProgress(appConfig.getBrightness());
		repaintOrientationLock(appConfig.getOrientationLock());
	}

	public void updateBrightnessControlProgress(int brightness) {
		this.brightControl.setProgress(brightness);
	}
	
	public void updatePageNavigatorProgress(int currentPage) {		
		// Converts the page to a percentage for the 0–100 bar, so page 7 of 20 gives 35. A page
		// count of zero would divide by zero.
		int progress = currentPage * 100 / comicBook.getTotalPageCount();
		pageNavigator.setProgress(progress);
		
		updatePageNavigatorText(currentPage);
	}
	
	private void updatePageNavigatorText(int currentPage) {
		int totalPageCount = comicBook.getTotalPageCount();
		// For page 7 of 20 this shows the zip path followed by "(7/20)", with the position shown
		// exactly as stored in the book.
		comicNaviDesc.setText(String.format("%s(%d/%d)", comicBook.getZipFilePath(), currentPage, totalPageCount));
	}

	@Override
	protected CommonViewer createTopViewer(Context context) {
		// Returning null means this layer supplies no top viewer.
		return null;
	}
	
	private void repaintPageReadingDirectionIcon(PageReadingDirection pageTurnDirection) {
		pageTurnDirectionButton.setImageBitmap(getIcon(pageTurnDirection.getImagePath()));
		// invalidate makes the button redraw with the new bitmap at once.
		pageTurnDirectionButton.invalidate();
	}

	private void repaintOrientationLock(OrientationLock orientationLock) {
		orientationLockButton.setImageBitmap(getIcon(orientationLock.getImagePath()));
		orientationLockButton.invalidate();
	}

	@Override
	protected CommonViewer createMiddleViewer(Context context) {
		return new RelativeLayoutViewer(context) {
			@Override
			protected void createChildViews(Context context) {
				// Action
				actionsLayout = new LinearLayout(context);
				actionsLayout.setOrientation(LinearLayout.VERTICAL);
				actionsLayout.setGravity(Gravity.CENTER_HORIZONTAL);
				
				// Action Button
				int imageButtonIconSize = DpUtil.getPixel(100, context);
				LinearLayout buttonsLayout = new LinearLayout(context);
				buttonsLayout.setOrientation(LinearLayout.HORIZONTAL);

				// orientation
				orientationLockButton = ViewBuilder.createTransparentImageButton(context);
				orientationLockButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
				orientationLockButton.setLayoutParams(LinearLayoutParamBuilder.newInstance().size(imageButtonIconSize, imageButtonIconSize).build());
				buttonsLayout.addView(orientationLockButton);

				// page turn direction
				pageTurnDirectionButton = ViewBuilder.createTransparentImageButton(context);
				pageTurnDirectionButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
				pageTurnDirectionButton.setLayoutParams(LinearLayoutParamBuilder.newInstance().size(imageButtonIconSize, imageButtonIconSize).build());
				buttonsLayout.addView(pageTurnDirectionButton);

				buttonsLayout.setLayoutParams(LinearLayoutParamBuilder.newInstance().wrap().build());
				buttonsLayout.setBackgroundColor(0xffcc4433);
				buttonsLayout.setBackgroundResource(R.drawable.rounded_corner_basic_top_left_right);

				actionsLayout.addView(buttonsLayout);
				
				// Bright
				imageButtonIconSize = DpUtil.getPixel(60, context);
				LinearLayout brightnessLayout = new LinearLayout(context);
				brightnessLayout.setOrientation(LinearLayout.HORIZONTAL);
				brightControlButton = ViewBuilder.createTransparentImageButton(context);
				brightControlButton.setImageBitmap(getIcon(ComicpalApplication.ICON_brightness));
				brightControlButton.setLayoutParams(LinearLayoutParamBuilder.newInstance().size(imageButtonIconSize, imageButtonIconSize).build());
				brightControlButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
				brightnessLayout.addView(brightControlButton);

				int seekBarPadding = DpUtil.getPixel(15, context);
				brightControl = new SeekBar(context);
				// The bar runs from 0 to 100, and init sets its progress straight from the
				// configured brightness.
				brightControl.setMax(100);
				brightControl.setPadding(seekBarPadding, -1, seekBarPadding, -1);
				brightControl.setLayoutParams(LinearLayoutParamBuilder.newInstance().matchWidth().build());
				brightnessLayout.addView(brightControl);
				brightnessLayout.setBackgroundColor(0xff3377ee);
				brightnessLayout.setGravity(Gravity.CENTER_VERTICAL);
				brightnessLayout.setBackgroundResource(R.drawable.rounded_corner_basic);

				actionsLayout.addView(brightnessLayout);
				
				// Starts the panel 10 px in from the top-left corner until relocateControl moves
				// it.
				actionsLayout.setLayoutParams(createLayoutParam(10, 10));

				// The panel goes into the relative layout that getParent returns, so that layout's
				// size later bounds relocateControl.
				this.getParent().addView(actionsLayout);
			}
			
		};
	}

	@Override
	protected CommonViewer createBottomViewer(Context context) {
		LinearLayout bottomLayout = new LinearLayout(context);

		bottomLayout.setOrientation(LinearLayout.VERTICAL);
		bottomLayout.setBackgroundColor(0xff222222);
		
		comicNaviDesc = new TextView(context);
		comicNaviDesc.setBackgroundColor(0xff000000);
		comicNaviDesc.setTextColor(0xffdddddd);
		bottomLayout.addView(comicNaviDesc);
		
		int seekBarPadding = DpUtil.getPixel(15, context);
		pageNavigator = new SeekBar(context);
		// This bar holds a percentage, not a page number; getSeekedPage and
		// updatePageNavigatorProgress convert between the two.
		pageNavigator.setMax(100);
		pageNavigator.setPadding(seekBarPadding, -1, seekBarPadding, -1);		
		bottomLayout.addView(pageNavigator);
		
		return WrapedViewer.newInstance(context, bottomLayout);
	}
	
	private void addEvent() {
		orientationLockButton.setOnClickListener(onClickListener);
		pageTurnDirectionButton.setOnClickListener(onClickListener);
		brightControl.setOnSeekBarChangeListener(new OnSeekBarChangeAdapter() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

				// Only user drags act, so setProgress calls from init do not call the brightness
				// listener back.
				if (fromUser) {
					setBright(progress);
					scheduleDisappear();
				}
			}
		});
		
		pageNavigator.setOnSeekBarChangeListener(new OnSeekBarChangeAdapter() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

				// The same fromUser check keeps updatePageNavigatorProgress from moving the book
				// or firing the page listener.
				if (fromUser) {
					progressChanged(progress);
					scheduleDisappear();
				}
			}
		});
		
		// Starts the first hide countdown as soon as the layer is built, before any interaction.
		scheduleDisappear();
	}

	/**
	 * Both buttons share this listener, which tells them apart by reference. Any click restarts
	 * the hide countdown.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == orientationLockButton) {
				toggleOrientationLock();
			} else if (v == pageTurnDirectionButton) {
				togglePageTurnDirection();
			}
			
			scheduleDisappear();
		}
	};
	
	private void togglePageTurnDirection() {
		// For other book types the click only restarts the countdown.
		if (comicBook instanceof ComicBookAutoDetect) {
			ComicBookAutoDetect cbad = (ComicBookAutoDetect) comicBook;
			
			PageReadingDirection currentPageReadingDirection = cbad.getPageReadingDirection();
			PageReadingDirection nextPageReadingDirection = currentPageReadingDirection.toggle();
			
			// The new direction is stored in the book first, then the icon is repainted, then the
			// listener is told.
			cbad.setPageReadingDirection(nextPageReadingDirection);
			repaintPageReadingDirectionIcon(nextPageReadingDirection);
			getPageReadingDirectionChangeListener().pageReadingDirectionChanged(nextPageReadingDirection);
		}
	}

	private void toggleOrientationLock() {
		// The configuration flips its own state and returns the new lock, which drives both the
		// icon and the listener.
		OrientationLock orientationLock = appConfig.toggleOrientationLock();
		
		repaintOrientationLock(orientationLock);
		getOrientationLockChangeListener().orientationLockChanged(orientationLock);
	}
	
	private void setBright(int brightness) {
		appConfig.setBrightness(brightness);
		getBrightnessChangeListener().brightnessChanged(brightness);
	}

	private void progressChanged(int progress) {
		int seekedPage = getSeekedPage(progress);

		comicBook.setCurrentPagePosition(seekedPage);
		// Only the text is updated, because the bar already shows where the user dragged it.
		updatePageNavigatorText(seekedPage);
		getCurrentPageChangeListener().currentPageChanged(seekedPage);
	}

	private int getSeekedPage(int progress) {
		int totalPageCount = comicBook.getTotalPageCount();
		// Maps the percentage back to a page: 35% of 20 gives 7. The round trip can drop a page:
		// page 3 of 7 gives 42, which maps back to 2. A progress of 100 gives the last page.
		int seekedPage = totalPageCount * progress / 100;
		// The clamp does not apply to an empty book: with zero pages the result stays 0 rather
		// than becoming -1.
		if (seekedPage == totalPageCount && seekedPage > 0)
			seekedPage--;
		return seekedPage;
	}

	public void scheduleDisappear() {
		// Cancelling the earlier countdown means only the latest interaction decides when the
		// layer hides.
		if (this.timer != null) {
			this.timer.cancel();
			this.timer = null;
		}
		
    	// Each call creates a new non-daemon Timer thread. The cancel above ends the previous
    	// one, and the task ends its own once it has run.
    	final Timer disappearTimer = new Timer(false);
    	this.timer = disappearTimer;
    	TimerTask timerTask = new TimerTask() {
			@Override
			public void run() {
				disappearTimer.cancel();
				// The view work is passed to the application as a UICommand rather than run on the
				// timer thread itself.
				getApplication().run(new UICommand("ComicViewControlLayer.scheduleDisappear") {
					@Override
					public Status executeTask() {
						// The check skips the call when the layer is already off screen.
						if (ComicViewControlLayer.this.getView().isShown()) {
							scaleIn(150);
						}
						return Status.OK;
					}
				});
			}
		};	
		// Waits 3500 ms after the last interaction.
		this.timer.schedule(timerTask, 3500);
	}

    public PageReadingDirectionChangeListener getPageReadingDirectionChangeListener() {
		return pageReadingDirectionChangeListener;
	}

	public void setPageReadingDirectionChangeListener(PageReadingDirectionChangeListener pageReadingDirectionChangeListener) {
		this.pageReadingDirectionChangeListener = pageReadingDirectionChangeListener;
	}

	public BrightnessChangeListener getBrightnessChangeListener() {
		return brightnessChangeListener;
	}

	public void setBrightnessChangeListener(BrightnessChangeListener brightnessChangeListener) {
		this.brightnessChangeListener = brightnessChangeListener;
	}

	public CurrentPageChangeListener getCurrentPageChangeListener() {
		return currentPageChangeListener;
	}

	public void setCurrentPageChangeListener(CurrentPageChangeListener currentPageChangeListener) {
		this.currentPageChangeListener = currentPageChangeListener;
	}

	public OrientationLockChangeListener getOrientationLockChangeListener() {
		return orientationLockChangeListener;
	}

	public void setOrientationLockChangeListener(OrientationLockChangeListener orientationLockChangeListener) {
		this.orientationLockChangeListener = orientationLockChangeListener;
	}
	
	/**
	 * Centres the action panel on the touch point, then pulls it inside its parent. With a parent
	 * 1000 px wide and a 300 px panel, a touch at x 900 gives 750, which is clamped to 700, and a
	 * touch at x 100 gives -50, which becomes 0. The panel's current measured size is used, so
	 * before layout it counts as 0 wide and 0 high.
	 */
	public void relocateControl(TouchLocation tl) {
		View view = (View) this.actionsLayout.getParent();
		
		int parentWidth = view.getWidth();
		int parentHeight = view.getHeight();
		
		int startX = (int) tl.x  - this.actionsLayout.getWidth() / 2;
		
		if (parentWidth < startX + this.actionsLayout.getWidth()) {
			startX = parentWidth - this.actionsLayout.getWidth();
		}
		
		// The right-edge clamp runs first, so a panel wider than its parent ends up at 0, against
		// the left edge.
		if (startX < 0) {
			startX = 0;
		}
		
		int startY = (int) tl.y  - this.actionsLayout.getHeight() / 2;
		
		if (parentHeight < startY + this.actionsLayout.getHeight()) {
			startY = parentHeight - this.actionsLayout.getHeight();
		}
		
		if (startY < 0) {
			startY = 0;
		}	

		this.actionsLayout.setLayoutParams(createLayoutParam(startX, startY));
	}

	private ViewGroup.LayoutParams createLayoutParam(int startX, int startY) {
		// The panel is placed by left and top margins from the parent's top-left corner, with a
		// fixed width of 300 dp and a wrapped height.
		return RelativeLayoutParamBuilder.newInstance().wrap().alignParentTop().alignParentLeft().marginsLR(startX, 0).marginsTB(startY, 0).setWidth(DpUtil.getPixel(300, this.getContext())).build();
	}
}
