/*
 * Extends Status with the Context a result belongs to: the severity goes to Status, and the
 * context is kept as given and returned by getContext.
 */
package asia.sejong.android.common.data;

import android.content.Context;

/**
 * A Status that also carries the Context the result is shown in.
 */
public class ExecuteResult extends Status {
	private Context context;

	public ExecuteResult(Severity severity, Context context) {
		super(severity);
		this.context = context;
	}

	public Context getContext() {
		return context;
	}
}
