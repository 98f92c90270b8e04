/*
 * Stand-in for the AdMob SDK's AdView (the ad service can't be had): a plain placeholder of the
 * ad's size, a solid block with the word "Ad". Loading, stopping and destroying fetch nothing.
 */
package com.google.ads;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Sizes itself as adSize dp times density, ignores adUnitId, and never notifies an ad listener.
 */
public class AdView extends TextView {
    public AdView(Activity activity, AdSize adSize, String adUnitId) {
        super(activity);
        float density = activity.getResources().getDisplayMetrics().density;
        setLayoutParams(new LinearLayout.LayoutParams((int) (adSize.width * density),
                (int) (adSize.height * density)));
        setBackgroundColor(Color.rgb(0xFF, 0xE0, 0x82));
        setTextColor(Color.BLACK);
        setGravity(Gravity.CENTER);
        setText("Ad");
    }

    public void loadAd(AdRequest adRequest) {
    }

    public void stopLoading() {
    }

    public void destroy() {
    }
}
