/*
 * Stand-in for the Dropbox Android SDK's DropboxException (the SDK is served by no registry).
 */
package com.dropbox.client2.exception;

/**
 * Offers only message and cause constructors.
 */
public class DropboxException extends Exception {
    private static final long serialVersionUID = 1L;

    public DropboxException(String message) {
        super(message);
    }

    public DropboxException(Throwable cause) {
        super(cause.getMessage(), cause);
    }
}
