/*
 * Lets an object register and remove listeners for activity results and be told when an error was
 * thrown.
 */
package asia.sejong.android.common.ui.activity;

public interface ActivityCallbackListenable {

	public void addActivityCallbackListener(ActivityCallbackListener listener);

	public void removeActivityCallbackListener(ActivityCallbackListener listener);

	public void exceptionOccured(Throwable t);

}
