/*
 * Stand-in for the Dropbox Android SDK's ProgressListener (the SDK is served by no registry).
 * Only the member the app calls.
 */
package com.dropbox.client2;

/**
 * Lacks the real progressInterval.
 */
public abstract class ProgressListener {
    /** Bytes done so far of the total. */
    public abstract void onProgress(long bytes, long total);
}
