/*
 * Adds ads and in-app ad removal to the vertical viewer. The constructor starts a purchase check
 * and builds the ad holder, whose button starts the remove-ad purchase, and createAdapter injects
 * that holder into an ad-inserting adapter. onResume starts the ad refresh timer, and activity
 * results go to the purchaser.
 */
package asia.sejong.comicpal.viewer.comic.ad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import asia.sejong.Messages;
import asia.sejong.android.common.ui.dialog.MessageDialogBuilder;
import asia.sejong.comicpal.ComicpalContext;
import asia.sejong.comicpal.data.ComicBook;
import asia.sejong.comicpal.viewer.comic.VeritcalComicViewAdapter;
import asia.sejong.comicpal.viewer.comic.VerticalComicViewer;
import asia.sejong.comicpal.viewer.util.admob.InappPurchaser;
import asia.sejong.comicpal.viewer.util.admob.InappPurchaserListener;

public class AdmobVerticalComicViewer extends VerticalComicViewer {
	private InappPurchaser inappPurchaser = new InappPurchaser();
	private AdmobUIHolder admobUIHolder;

	public AdmobVerticalComicViewer(Context context) {
		super(context);

		inappPurchaser.checkInappPurchase(context, new InappPurchaserListener() {
			@Override
			public void finishedPurchaseRemoveAdCheck(boolean isRemoveAd) {
			}

			@Override
			public void finishedPurchaseRemoveAd(boolean purchased) {
				// The purchase result is stored in the app configuration before the success or
				// failure dialog is shown.
				getApplication().getDomainContext(ComicpalContext.class).getAppConfiguration().setRemoveAd(purchased);
				if (purchased) {
					MessageDialogBuilder.newInstance(getContext(), Messages.ad_remove_succeed, Messages.ad_remove_succeed_msg).build().show();
				} else {
					MessageDialogBuilder.newInstance(getContext(), Messages.ad_remove_fail, Messages.ad_remove_fail_msg).build().show();
				}
			}

			@Override
			public void error(Throwable cause) {
				if (cause != null) {
					getApplication().toast(cause.getMessage());
				}
			}
		});

		// context must be an Activity, or this cast throws ClassCastException.
		admobUIHolder = new AdmobUIHolder((Activity) context, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				inappPurchaser.purchaseRemoveAd();
			}
		});
	}

	@Override
	protected VeritcalComicViewAdapter createAdapter(ComicBook comicBook) {
		// admobUIHolder is set only in the constructor body, so init must come after construction
		// and before a finishing pause nulls it.
		return AdmobVeritcalComicViewAdapter.create(comicBook, getApplication(), admobUIHolder);
	}

	@Override
	public void onResume() {
		admobUIHolder.startTimer();
	}

	@Override
	public void onPause(boolean isFinishing) {
		admobUIHolder.onPause(isFinishing);

		if (isFinishing) {
			inappPurchaser.dispose(isFinishing);
			// A finishing pause leaves the holder null, so neither onResume nor createAdapter may
			// be called after it.
			admobUIHolder = null;
		}

		// This runs last so that the base class closes the adapter and frees bitmaps after the ads
		// are torn down.
		super.onPause(isFinishing);
	}

	@Override
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return inappPurchaser.handleActivityResult(requestCode, resultCode, data);
	}
}
