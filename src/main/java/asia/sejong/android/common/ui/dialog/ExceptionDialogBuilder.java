/*
 * Alert builder for error reports: the title defaults to the shared exception title, the message
 * comes from the throwable, and the inherited single confirm button closes the dialog.
 */
package asia.sejong.android.common.ui.dialog;

import android.content.Context;

import asia.sejong.Messages;

public class ExceptionDialogBuilder extends AlertDialogBuilder {

	private static final boolean D = false;

	private ExceptionDialogBuilder(Context context, String title, String message) {
		super(context, title, message);
	}

	public static ExceptionDialogBuilder newInstance(Context context, Throwable t) {
		// The message comes from getMessage, which can be null for a throwable created without
		// one.
		return new ExceptionDialogBuilder(context, Messages.exception_occured, t.getMessage());
	}

	public static ExceptionDialogBuilder newInstance(Context context, String title, Exception e) {
		return new ExceptionDialogBuilder(context, title, e.getMessage());
	}

	public static ExceptionDialogBuilder newInstance(Context context, String message) {
		return new ExceptionDialogBuilder(context, Messages.exception_occured, message);
	}

}
