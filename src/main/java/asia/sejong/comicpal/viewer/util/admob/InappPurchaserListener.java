/*
 * Callbacks that InappPurchaser uses to report errors, the ownership check and a finished
 * purchase.
 */
package asia.sejong.comicpal.viewer.util.admob;

public interface InappPurchaserListener {
	public void error(Throwable t);
	public void finishedPurchaseRemoveAdCheck(boolean isRemoveAd);
	public void finishedPurchaseRemoveAd(boolean isSuccess);	
}
