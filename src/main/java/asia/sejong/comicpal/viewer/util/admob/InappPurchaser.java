/*
 * Checks for and buys the in-app product that removes ads through IabHelper, and reports every
 * outcome to one InappPurchaserListener. checkInappPurchase must run first: it stores the context
 * and listener, creates the helper and starts setup. A successful setup queries the inventory, and
 * the inventory callback reports whether the product is owned. purchaseRemoveAd reuses that helper
 * and context, and handleActivityResult passes the activity's results to the helper. Failures go
 * to the listener's error method instead of being thrown, and dispose with finishing set to true
 * clears the stored references.
 */
package asia.sejong.comicpal.viewer.util.admob;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import asia.sejong.android.billing.util.IabHelper;
import asia.sejong.android.billing.util.IabResult;
import asia.sejong.android.billing.util.Inventory;
import asia.sejong.android.billing.util.Purchase;

public class InappPurchaser {
	protected static final String TAG = InappPurchaser.class.getName();
	private static final boolean D = false;
	
	private static final String INAPP_PROD_ID_REMOVE_AD = "comicpal_remove_ad";
	/**
	 * Developer payload sent with each purchase and compared against each purchase that comes
	 * back. A mismatch counts as not owned in the check, and as a failed purchase in the buy flow.
	 */
	private static final String INAPP_PAYLOAD = "COMICPAL_2014";
	private static final String INAPP_PUBLIC_KEY = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
	
	private IabHelper iabHelper;
    private InappPurchaserListener inappPurchaserListener;
    private Context context;
    private boolean isRemoveAd;
	
	public void checkInappPurchase(final Context context, final InappPurchaserListener inappPurchaserListener) {
        this.context = context;
        this.inappPurchaserListener = inappPurchaserListener;
        
        iabHelper = new IabHelper(context, INAPP_PUBLIC_KEY);

	    iabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
	        public void onIabSetupFinished(IabResult result) {
	        	// A failed setup stops here, so no inventory query is made.
	        	if (!result.isSuccess()) {
                    inappPurchaserListener.error(new Exception("Problem setting up in-app billing: " + result));
                    return;
                } 

                if (iabHelper == null) {
                	inappPurchaserListener.error(new NullPointerException("iabHelper == null"));
                    return;
                }
                
                iabHelper.queryInventoryAsync(queryInventoryFinishedListener);
	        }
	    });
	}
	
 	IabHelper.QueryInventoryFinishedListener queryInventoryFinishedListener = new IabHelper.QueryInventoryFinishedListener() {
         public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
        	 if (iabHelper == null) {
        		 inappPurchaserListener.error(new NullPointerException("iabHelper == null"));
                 return;
             } 
             

        	 if (result.isFailure()) {
        		 inappPurchaserListener.error(new Exception("Failed to query inventory: " + result));
                 return;
             }
             
             // The product counts as owned only if the inventory holds it and its payload matches;
             // when there is no purchase, isRemoveAd is false.
             Purchase removeAdPurchase = inventory.getPurchase(INAPP_PROD_ID_REMOVE_AD);
             isRemoveAd = removeAdPurchase != null && verifyDeveloperPayload(removeAdPurchase);
             inappPurchaserListener.finishedPurchaseRemoveAdCheck(isRemoveAd);
         }
    };
    

    /**
     * Calls equals on the constant, so a null payload gives false instead of throwing.
     */
    boolean verifyDeveloperPayload(Purchase p) {
        String payload = p.getDeveloperPayload();
        return INAPP_PAYLOAD.equals(payload); 
    }    
    
    
    // Intent request code that we'll use calling startActivityForResult. The request
    // code can be any number.
    static final int RC_REQUEST = 10001; 

    /**
     * Needs checkInappPurchase to have run first, because it uses the stored helper and casts the
     * stored context to Activity.
     */
    public void purchaseRemoveAd() {
        iabHelper.launchPurchaseFlow((Activity)context, INAPP_PROD_ID_REMOVE_AD, RC_REQUEST, 
                purchaseFinishedListener, INAPP_PAYLOAD);
    }
    
    // Callback for when a purchase is finished
    IabHelper.OnIabPurchaseFinishedListener purchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
        	 // if we were disposed of in the meantime, quit.
        	 if (iabHelper == null) {
        		 inappPurchaserListener.error(new NullPointerException("iabHelper == null"));
                 return;
             } 
        	 
	        if (result.isFailure()) {
	            inappPurchaserListener.error(new Exception("Error purchasing: " + result));
	            return;
	        }
	        
	        // The payload is checked before the product id, so a payload mismatch is reported as
	        // an error even for the right product.
	        if (!verifyDeveloperPayload(purchase)) {
	            inappPurchaserListener.error(new Exception("Error purchasing. Authenticity verification failed."));
	            return;
	        }

	        // True only when the completed purchase is the remove-ad product; any other SKU is
	        // reported as false, not as an error.
	        boolean purchaseRemoveAd = purchase.getSku().equals(INAPP_PROD_ID_REMOVE_AD);
	        
	        inappPurchaserListener.finishedPurchaseRemoveAd(purchaseRemoveAd);
        }
    };

	/**
	 * Returns false when there is no helper, that is before checkInappPurchase or after dispose;
	 * otherwise it returns the helper's own answer.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return iabHelper != null && iabHelper.handleActivityResult(requestCode, resultCode, data);
	}
	

    /**
     * Only a call with finishing set to true releases anything; with false, the helper, context
     * and listener stay in place.
     */
    public void dispose(boolean finishing) {
        if (finishing) {
	        if (iabHelper != null) {
	            iabHelper.dispose();
	        }
	        
	        iabHelper = null;
	        context = null;
	        inappPurchaserListener = null;
        }
    }
    
}
