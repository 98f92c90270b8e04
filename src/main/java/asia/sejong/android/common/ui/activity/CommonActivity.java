/*
 * Base activity that fixes the creation sequence and passes activity results on to registered
 * listeners. Subclasses supply the content through createUI, with optional hooks before and after
 * it. Any failure during that sequence is shown in an exception dialog and then rethrown, so
 * creation still fails.
 */
package asia.sejong.android.common.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;

import asia.sejong.android.common.ui.dialog.ExceptionDialogBuilder;
import asia.sejong.android.common.ui.viewer.layout.LayoutViewer;

import java.util.ArrayList;
import java.util.List;

public abstract class CommonActivity extends Activity implements ActivityCallbackListenable {

	/**
	 * Registered listeners in insertion order; the add method skips one already present by equals.
	 */
	private List<ActivityCallbackListener> activityCallbackListeners = new ArrayList<ActivityCallbackListener>();

	@Override
	public final void onCreate(final Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		try {

			// Runs before setContentView, so views cannot be looked up yet; postOnCreate runs
			// after it, once they can.
			preOnCreate();
			setContentView(createUI().getView());
			postOnCreate();

		} catch (Throwable cause) {
			// The dialog is shown before the rethrow. RuntimeExceptions pass through unchanged,
			// and anything else, including Errors and checked exceptions, is wrapped in a
			// RuntimeException, since onCreate cannot declare them.
			ExceptionDialogBuilder.newInstance(CommonActivity.this, cause).build().show();
			if (cause instanceof RuntimeException) {
				throw (RuntimeException) cause;
			}
			throw new RuntimeException(cause);
		}

	}

	protected abstract LayoutViewer createUI() throws Throwable;

	protected void preOnCreate() {
	};

	protected void postOnCreate() {
	};

	@SuppressWarnings("deprecation")
	protected Display getDefaultDisplay() {
		return getWindowManager().getDefaultDisplay();
	}

	@Override
	public void addActivityCallbackListener(ActivityCallbackListener listener) {

		if (!activityCallbackListeners.contains(listener))
			activityCallbackListeners.add(listener);
	}

	@Override
	public void removeActivityCallbackListener(ActivityCallbackListener listener) {
		activityCallbackListeners.remove(listener);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Every listener gets each result whatever request code it started with, so listeners must
		// filter by requestCode themselves.
		for (ActivityCallbackListener listener : activityCallbackListeners) {
			listener.onActivityResult(requestCode, resultCode, data);
		}

	}

}
