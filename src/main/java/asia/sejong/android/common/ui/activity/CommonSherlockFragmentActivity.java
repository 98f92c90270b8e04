/*
 * Fragment-activity version of the same listener registry: each result goes first to the base
 * class and then to every registered listener. Its exceptionOccured does nothing.
 */
package asia.sejong.android.common.ui.activity;

import android.content.Intent;

import com.actionbarsherlock.app.SherlockFragmentActivity;

import java.util.ArrayList;
import java.util.List;

public class CommonSherlockFragmentActivity extends SherlockFragmentActivity implements ActivityCallbackListenable {

	private List<ActivityCallbackListener> activityCallbackListeners = new ArrayList<ActivityCallbackListener>();

	
	@Override
	public void exceptionOccured(Throwable t) {
	}

	@Override
	public void addActivityCallbackListener(ActivityCallbackListener listener) {

		// The same duplicate check as the plain activity, so a listener added twice is called only
		// once per result.
		if (!activityCallbackListeners.contains(listener))
			activityCallbackListeners.add(listener);
	}

	@Override
	public void removeActivityCallbackListener(ActivityCallbackListener listener) {
		activityCallbackListeners.remove(listener);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The base class hands a result to the fragment that asked for it.
		super.onActivityResult(requestCode, resultCode, data);

		// Listeners run after the fragment dispatch above, in the order they were added.
		for (ActivityCallbackListener listener : activityCallbackListeners) {
			listener.onActivityResult(requestCode, resultCode, data);
		}

	}

}
