/*
 * Stand-in for the AdMob SDK's AdSize (the ad service can't be had). Sizes in dp.
 */
package com.google.ads;

/**
 * Only two sizes, without getters.
 */
public class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);
    public static final AdSize IAB_MRECT = new AdSize(300, 250);

    final int width;
    final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
