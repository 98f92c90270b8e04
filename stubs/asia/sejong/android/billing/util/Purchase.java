/*
 * Stand-in for Google Play in-app billing (Purchase of the billing helper); Google Play can't be
 * had here. Only the members the app calls.
 */
package asia.sejong.android.billing.util;

/**
 * Built from two strings, not parsed purchase JSON.
 */
public class Purchase {
    private final String sku;
    private final String developerPayload;

    public Purchase(String sku, String developerPayload) {
        this.sku = sku;
        this.developerPayload = developerPayload;
    }

    public String getSku() {
        return sku;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }
}
