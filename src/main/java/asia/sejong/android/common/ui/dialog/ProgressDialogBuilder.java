/*
 * Builds a ProgressDialog from stored settings: title, message, max, style, cancelability and any
 * number of extra buttons. The private constructor sets the defaults, newInstance adds the title
 * and message, and the setters can be chained. build copies everything into a new dialog without
 * showing it.
 */
package asia.sejong.android.common.ui.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.SparseArray;

public class ProgressDialogBuilder {

	private Context context;

	private String title;

	private String message;

	private int max;

	private boolean indeterminate;

	private int progressStyle;

	private boolean cancelable;

	/**
	 * Buttons keyed by the which-button constant, such as DialogInterface.BUTTON_NEGATIVE.
	 */
	private SparseArray<ButtonInfo> buttons;

	private ProgressDialogBuilder(Context context) {

		this.context = context;
		// Defaults: a determinate horizontal bar from 0 to 100 that the back key or an outside
		// touch cannot cancel.
		this.indeterminate = false;
		setMax(100);
		this.progressStyle = ProgressDialog.STYLE_HORIZONTAL;
		this.cancelable = false;
		this.buttons = new SparseArray<ProgressDialogBuilder.ButtonInfo>();

	}

	public static ProgressDialogBuilder newInstance(Context context, String title, String message) {

		return new ProgressDialogBuilder(context).setTitle(title).setMessage(message);
	}

	public ProgressDialog build() {

		ProgressDialog progressDialog = new ProgressDialog(this.context);

		progressDialog.setTitle(getTitle());
		progressDialog.setMessage(getMessage());
		progressDialog.setMax(getMax());
		progressDialog.setIndeterminate(indeterminate);
		progressDialog.setProgressStyle(progressStyle);
		progressDialog.setCancelable(cancelable);

		// SparseArray iterates keys in ascending order, so buttons are set in key order, not in
		// the order they were added.
		for (int i = 0; i < buttons.size(); i++) {
			int whichButton = buttons.keyAt(i);
			ButtonInfo buttonInfo = buttons.valueAt(i);
			progressDialog.setButton(whichButton, buttonInfo.buttonLabel, buttonInfo.onClickListener);
		}

		return progressDialog;
	}

	public String getTitle() {
		return title;
	}

	public ProgressDialogBuilder setTitle(String title) {
		this.title = title;
		return this;
	}

	public String getMessage() {
		return message;
	}

	public ProgressDialogBuilder setMessage(String message) {
		this.message = message;
		return this;
	}

	public int getMax() {
		return max;
	}

	public ProgressDialogBuilder setMax(int max) {
		this.max = max;
		return this;
	}

	public ProgressDialogBuilder setCancelable(boolean cancelable) {
		this.cancelable = cancelable;
		return this;
	}

	public ProgressDialogBuilder addButton(int whichButton, String buttonLabel,
			DialogInterface.OnClickListener onClickListener) {

		// Adding a key that is already present replaces the earlier label and listener, so each
		// button slot holds at most one.
		buttons.put(whichButton, ButtonInfo.newInstance(buttonLabel, onClickListener));

		return this;
	}

	/**
	 * Holds a label with its listener until build passes both to setButton.
	 */
	static class ButtonInfo {

		String buttonLabel;

		DialogInterface.OnClickListener onClickListener;

		private ButtonInfo(String buttonLabel, DialogInterface.OnClickListener onClickListener) {
			super();
			this.buttonLabel = buttonLabel;
			this.onClickListener = onClickListener;
		}

		public static ButtonInfo newInstance(String buttonLabel, DialogInterface.OnClickListener onClickListener) {
			return new ButtonInfo(buttonLabel, onClickListener);
		}

	}

}
