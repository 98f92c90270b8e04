/*
 * Callback that receives the request code, result code and intent an activity gets back.
 */
package asia.sejong.android.common.ui.activity;

import android.content.Intent;

public interface ActivityCallbackListener {

	public void onActivityResult(int requestCode, int resultCode, Intent data);

}
