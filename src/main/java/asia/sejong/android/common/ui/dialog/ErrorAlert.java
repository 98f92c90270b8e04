/*
 * Shows a throwable's message in a dialog with one close button, which ends the host activity
 * except for a few titles, and swallows keys so only that button dismisses it. Get an instance
 * through create, then call showErrorDialog with a title.
 */
package asia.sejong.android.common.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;

import asia.sejong.Messages;

public class ErrorAlert implements DialogInterface.OnKeyListener {

	private Context mContext;

	private AlertDialog.Builder mDialogBuilder;

	private Throwable mThrowed;

	private ErrorAlert(Context context, Throwable throwed) {

		mDialogBuilder = new AlertDialog.Builder(context);

		mThrowed = throwed;

		mContext = context;
	}

	public static ErrorAlert create(Context context, Throwable throwed) {

		return new ErrorAlert(context, throwed);
	}

	public void showErrorDialog(final String title) {

		mDialogBuilder.setMessage(mThrowed.getMessage());
		mDialogBuilder.setTitle(title);
		// The title decides the outcome: for About, Directory Error or View in any letter case,
		// closing leaves the activity running; any other title finishes it, which needs the
		// context to be an Activity.
		mDialogBuilder.setNeutralButton(Messages.BUTTON_CLOSE, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {

				// Close the activity unless the dialog is one of the non-fatal kinds
				if (!title.equalsIgnoreCase("About") && !title.equalsIgnoreCase("Directory Error") && !title.equalsIgnoreCase("View"))
					((Activity) mContext).finish();
			}
		});

		AlertDialog aDialog = mDialogBuilder.create();

		// With every key consumed, back cannot dismiss the dialog, so the close button and its
		// finish logic are the only way out.
		aDialog.setOnKeyListener(this);

		aDialog.show();

	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

		// Consume every key so the dialog cannot be dismissed by keys
		return true;
	}

}
