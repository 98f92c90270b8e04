/*
 * Stand-in for the Dropbox Android SDK's AppKeyPair (the SDK is served by no registry): the app's
 * key and secret, which the local-folder stand-in does not check.
 */
package com.dropbox.client2.session;

public class AppKeyPair {
    public final String key;
    public final String secret;

    public AppKeyPair(String key, String secret) {
        this.key = key;
        this.secret = secret;
    }
}
