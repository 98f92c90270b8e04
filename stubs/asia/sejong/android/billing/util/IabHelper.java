/*
 * Stand-in for Google Play in-app billing (the billing helper); Google Play can't be had here.
 * Plain stand-in that answers unpaid: setup succeeds, the inventory holds no purchase and every
 * purchase flow fails. Only a test's own call to setOwnedPurchase puts a purchase in the inventory.
 */
package asia.sejong.android.billing.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Calls each listener on the caller's thread before returning, unlike the real helper, which binds
 * to Google Play and answers later; the key is ignored.
 */
public class IabHelper {
    private static volatile Purchase ownedPurchase;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public IabHelper(Context context, String base64PublicKey) {
    }

    /** For tests only: the purchase the inventory reports from now on (null: none). */
    public static void setOwnedPurchase(Purchase purchase) {
        ownedPurchase = purchase;
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        listener.onIabSetupFinished(new IabResult(true, "Setup successful."));
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
        listener.onQueryInventoryFinished(new IabResult(true, "Inventory refresh successful."),
                new Inventory(ownedPurchase));
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
            OnIabPurchaseFinishedListener listener, String extraData) {
        listener.onIabPurchaseFinished(new IabResult(false, "Billing is not available."), null);
    }

    /** No purchase flow ever waits for a result here. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void dispose() {
    }
}
