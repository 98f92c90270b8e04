/*
 * Stand-in for Google Play in-app billing (Inventory of the billing helper); Google Play can't be
 * had here. Only the members the app calls.
 */
package asia.sejong.android.billing.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds at most one purchase, keyed by its SKU.
 */
public class Inventory {
    private final Map<String, Purchase> purchases = new HashMap<String, Purchase>();

    Inventory(Purchase owned) {
        if (owned != null) {
            purchases.put(owned.getSku(), owned);
        }
    }

    /** The purchase of that item, or null when it is not owned. */
    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }
}
