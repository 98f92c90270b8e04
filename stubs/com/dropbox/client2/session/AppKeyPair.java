/*
 * Stand-in for the Dropbox Android SDK's AppKeyPair (the SDK is served by no registry): the app's
 * key and secret, which the local-folder stand-in neither keeps nor checks.
 */
package com.dropbox.client2.session;

/**
 * Keeps no key fields.
 */
public class AppKeyPair {
    public AppKeyPair(String key, String secret) {
    }
}
