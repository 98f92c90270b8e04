/*
 * Stand-in for the Dropbox Android SDK's AndroidAuthSession (the SDK is served by no registry and
 * its sign-in server can't be had). Plain stand-in: startAuthentication succeeds at once, as if
 * the user had signed in and come back to the app.
 */
package com.dropbox.client2.android;

import android.content.Context;

import com.dropbox.client2.session.AppKeyPair;

/**
 * Ignores the key pair and context; startAuthentication only sets a flag and opens no sign-in
 * screen.
 */
public class AndroidAuthSession {
    private boolean authenticated;
    private boolean linked;

    public AndroidAuthSession(AppKeyPair appKeyPair) {
    }

    public void startAuthentication(Context context) {
        authenticated = true;
    }

    /** True after a sign-in that finishAuthentication has not taken yet. */
    public boolean authenticationSuccessful() {
        return authenticated;
    }

    public void finishAuthentication() {
        if (!authenticated) {
            throw new IllegalStateException("not authenticated");
        }
        authenticated = false;
        linked = true;
    }

    public boolean isLinked() {
        return linked;
    }
}
