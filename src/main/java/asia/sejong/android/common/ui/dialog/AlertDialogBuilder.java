/*
 * Collects a title, message, icon and up to two buttons, and turns them into an AlertDialog on
 * build. Instances come only through subclasses, whose constructors preset a single confirm button
 * that cancels the dialog. Setters return the builder so calls can be chained, and each build
 * makes a fresh dialog from the current fields.
 */
package asia.sejong.android.common.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;

import asia.sejong.Messages;

public class AlertDialogBuilder {

	/**
	 * Shared by every builder that does not pass its own listener; it cancels the dialog, so the
	 * confirm button only closes it.
	 */
	private static DialogInterface.OnClickListener DEFAULT_CONFIRM_CLICK_LISTENER = new DialogInterface.OnClickListener() {

		public void onClick(DialogInterface dialog, int which) {
			dialog.cancel();
		}
	};

	private Context context;

	private String title;

	private String message;

	private Drawable icon;

	private boolean useCancel;

	private String positiveButtonText;

	private DialogInterface.OnClickListener positiveClickListener;

	private String nagativeButtonText;

	private DialogInterface.OnClickListener nagativeClickListener;

	/**
	 * Private, so it is reached only through the protected constructors below, and every instance
	 * has its title, message and positive button set.
	 */
	private AlertDialogBuilder(Context context) {

		this.context = context;

	}

	protected AlertDialogBuilder(Context context, String title, String message, String positiveButtonText,
			DialogInterface.OnClickListener positiveClickListener) {

		this(context);

		setTitle(title);
		setMessage(message);
		setUseCancel(false);
		setPositiveButtonText(positiveButtonText);
		setPositiveClickListener(positiveClickListener);
	}

	protected AlertDialogBuilder(Context context, String title, String message) {
		// Defaults to the confirm label with the shared cancel-on-click listener.
		this(context, title, message, Messages.BUTTON_CONFIRM, DEFAULT_CONFIRM_CLICK_LISTENER);
	}

	public AlertDialog build() {

		AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);

		alertDialog.setTitle(title);
		alertDialog.setMessage(message);
		alertDialog.setIcon(icon);

		alertDialog.setPositiveButton(positiveButtonText, positiveClickListener);

		// The negative button appears only when a listener is set; setting just its text adds no
		// button. For example, yesOrNo sets both, so its dialog gets two buttons.
		if (nagativeClickListener != null) {

			alertDialog.setNegativeButton(nagativeButtonText, nagativeClickListener);
		}

		// Creates the dialog without showing it; the caller calls show().
		return alertDialog.create();
	}

	public String getTitle() {
		return title;
	}

	public AlertDialogBuilder setTitle(String title) {
		this.title = title;
		return this;
	}

	public String getMessage() {
		return message;
	}

	public AlertDialogBuilder setMessage(String message) {
		this.message = message;
		return this;
	}

	public Drawable getIcon() {
		return icon;
	}

	public AlertDialogBuilder setIcon(Drawable icon) {
		this.icon = icon;
		return this;
	}

	public boolean isUseCancel() {
		return useCancel;
	}

	public AlertDialogBuilder setUseCancel(boolean useCancel) {
		this.useCancel = useCancel;
		return this;
	}

	public String getPositiveButtonText() {
		return positiveButtonText;
	}

	public AlertDialogBuilder setPositiveButtonText(String positiveButtonText) {
		this.positiveButtonText = positiveButtonText;
		return this;
	}

	public DialogInterface.OnClickListener getPositiveClickListener() {
		return positiveClickListener;
	}

	public AlertDialogBuilder setPositiveClickListener(DialogInterface.OnClickListener positiveClickListener) {
		this.positiveClickListener = positiveClickListener;
		return this;
	}

	public String getNagativeButtonText() {
		return nagativeButtonText;
	}

	public AlertDialogBuilder setNagativeButtonText(String nagativeButtonText) {
		this.nagativeButtonText = nagativeButtonText;
		return this;
	}

	public DialogInterface.OnClickListener getNagativeClickListener() {
		return nagativeClickListener;
	}

	public AlertDialogBuilder setNagativeClickListener(DialogInterface.OnClickListener nagativeClickListener) {
		this.nagativeClickListener = nagativeClickListener;
		return this;
	}

}
