/*
 * Stand-in for Google Play in-app billing (IabResult of the billing helper); Google Play can't be
 * had here. Only the members the app calls.
 */
package asia.sejong.android.billing.util;

/**
 * Holds a success flag, not a response code.
 */
public class IabResult {
    private final boolean success;
    private final String message;

    IabResult(boolean success, String message) {
        this.success = success;
        this.message = message;
    }

    public boolean isSuccess() {
        return success;
    }

    public boolean isFailure() {
        return !success;
    }

    @Override
    public String toString() {
        return "IabResult: " + message;
    }
}
