/*
 * Stand-in for the AdMob SDK's AdRequest (the ad service can't be had).
 */
package com.google.ads;

/**
 * Empty, without options.
 */
public class AdRequest {
}
