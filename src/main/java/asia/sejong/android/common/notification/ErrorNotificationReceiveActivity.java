/*
 * Builds its view in code: a TextView holding the intent's "msg" extra, inside a ScrollView so a
 * long trace can scroll.
 */
package asia.sejong.android.common.notification;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Opened from an error notification: shows the "msg" extra, the stack trace.
 */
public class ErrorNotificationReceiveActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		TextView textView = new TextView(this);
		// A missing extra gives null, which the TextView shows as empty text.
		textView.setText(getIntent().getStringExtra("msg"));

		ScrollView scrollView = new ScrollView(this);
		scrollView.addView(textView);
		setContentView(scrollView);
	}
}
