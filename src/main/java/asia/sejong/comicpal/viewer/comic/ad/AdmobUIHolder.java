/*
 * Builds one LinearLayout holding a rectangle ad, a banner ad and a remove-ad button, and reloads
 * both ads on a timer. startTimer replaces any running timer with one that fires at once and then
 * every 180 seconds, passing the loads to the application as a UICommand. onPause stops the timer.
 * It then either halts loading or, when finishing, destroys the ads and drops the references,
 * after which the holder cannot be used again.
 */
package asia.sejong.comicpal.viewer.comic.ad;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import asia.sejong.Messages;
import asia.sejong.android.common.GayaApplication;
import asia.sejong.android.common.data.Status;
import asia.sejong.android.common.thread.command.UICommand;
import asia.sejong.comicpal.R;
import asia.sejong.comicpal.activity.intro.SplashActivity;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.util.Timer;
import java.util.TimerTask;

public class AdmobUIHolder {
	/**
	 * Refresh period in seconds; startTimer multiplies it by 1000, giving a period of 180000 ms.
	 */
	private static final int COMICPAL_AD_REFRESH_TIME = 180;
	private static final String COMICPAL_AD_UNIT_ID = "YOUR_AD_UNIT_ID";
	private Timer admobRefreshTimer;
	private AdView iabMrectAdView;
	private AdView bannerAdView;
	private Button adRemoveBtn;
	private LinearLayout admobViewLayout;
	private GayaApplication application;

	public AdmobUIHolder(Activity realActivity, View.OnClickListener removeBtnClickListener) {
		application = (GayaApplication) realActivity.getApplication();

		Activity admobActivity = SplashActivity.AdMobMemoryLeakWorkAroundActivity;

		admobViewLayout = (LinearLayout) LayoutInflater.from(realActivity).inflate(R.layout.admoblayout, null);

		// Both ad views take the activity held in SplashActivity's static field as their context,
		// not realActivity; the button and the layout use realActivity.
		iabMrectAdView = new AdView(admobActivity, AdSize.IAB_MRECT, COMICPAL_AD_UNIT_ID);
		bannerAdView = new AdView(admobActivity, AdSize.BANNER, COMICPAL_AD_UNIT_ID);

		adRemoveBtn = new Button(realActivity);
		adRemoveBtn.setText(Messages.BUTTON_REMOVE_AD);
		adRemoveBtn.setOnClickListener(removeBtnClickListener);

		admobViewLayout.addView(iabMrectAdView);
		admobViewLayout.addView(bannerAdView);
		admobViewLayout.addView(adRemoveBtn);
	}

	public void startTimer() {
		// Cancelling first keeps repeated calls from leaving more than one timer running.
		stopTimer();
		this.admobRefreshTimer = new Timer();
		admobRefreshTimer.scheduleAtFixedRate(createAdmobRefreshTimerTask(), 0, COMICPAL_AD_REFRESH_TIME * 1000);
	}

	public TimerTask createAdmobRefreshTimerTask() {
		return new TimerTask() {
			@Override
			public void run() {
				// The timer thread does not call loadAd itself; the loads are wrapped in a
				// UICommand and passed to application.run.
				application.run(new UICommand("AdmobUIHolder.createAdmobRefreshTimerTask") {
					@Override
					protected Status executeTask() throws Throwable {
						iabMrectAdView.loadAd(new AdRequest());
						bannerAdView.loadAd(new AdRequest());
						return Status.OK;
					}
				});
			}
		};
	}

	private void stopTimer() {
		if (admobRefreshTimer != null) {
			admobRefreshTimer.cancel();
			// Clearing the field makes a second stopTimer call a no-op.
			admobRefreshTimer = null;
		}
	}

	public void onPause(boolean isFinishing) {
		// The timer stops first so that no new refresh is scheduled while the ad views are torn
		// down or nulled below.
		stopTimer();

		if (isFinishing) {
			admobViewLayout.removeAllViews();

			iabMrectAdView.destroy();
			bannerAdView.destroy();

			iabMrectAdView = null;
			bannerAdView = null;
			application = null;
			admobViewLayout = null;

			adRemoveBtn.setOnClickListener(null);
		} else {
			iabMrectAdView.stopLoading();
			bannerAdView.stopLoading();
		}
	}

	public LinearLayout getAdmobViewLayout() {
		return admobViewLayout;
	}
}
