/*
 * Alert builder for plain messages and yes/no questions. The yesOrNo factories connect the two
 * buttons to commands that the viewer's application runs, so a choice triggers a Command rather
 * than inline click code. Callers still call build and show on the result.
 */
package asia.sejong.android.common.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;

import asia.sejong.Messages;
import asia.sejong.android.common.data.Status;
import asia.sejong.android.common.thread.command.Command;
import asia.sejong.android.common.ui.viewer.CommonViewer;

public class MessageDialogBuilder extends AlertDialogBuilder {

	public MessageDialogBuilder(Context context, String title, String message, String positiveButtonText,
			DialogInterface.OnClickListener positiveClickListener) {

		super(context, title, message, positiveButtonText, positiveClickListener);

	}

	public MessageDialogBuilder(Context context, String title, String message) {

		super(context, title, message);
	}

	public static MessageDialogBuilder newInstance(Context context, String title, String message,
			String positiveButtonText, DialogInterface.OnClickListener positiveClickListener) {

		return new MessageDialogBuilder(context, title, message, positiveButtonText, positiveClickListener);
	}

	public static MessageDialogBuilder newInstance(Context context, String title, String message) {

		return new MessageDialogBuilder(context, title, message);
	}

	public static MessageDialogBuilder yesOrNo(final CommonViewer viewer, String title, String message, final Command yesCmd) {

		// When no noCmd is given, No gets a command that only returns Status.OK. The negative
		// listener is therefore non-null, and the No button still appears.
		return yesOrNo(viewer, title, message, yesCmd, new Command("MessageDialogBuilder.yesOrNo") {

			@Override
			protected Status executeTask() throws Throwable {
				return Status.OK;
			}
		});
	}

	public static MessageDialogBuilder yesOrNo(final CommonViewer viewer, String title, String message,
			final Command yesCmd, final Command noCmd) {

		MessageDialogBuilder builder = new MessageDialogBuilder(viewer.getContext(), title, message);

		// These replace the confirm label and cancel listener that the inherited constructor set.
		builder.setPositiveButtonText(Messages.BUTTON_YES);
		builder.setNagativeButtonText(Messages.BUTTON_NO);
		builder.setNagativeClickListener(new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				viewer.getApplication().run(noCmd);
			}
		});

		builder.setPositiveClickListener(new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The command is handed to the application to run rather than run here; the button
				// click itself dismisses the dialog.
				viewer.getApplication().run(yesCmd);
			}
		});

		return builder;
	}

}
