/*
 * A viewer whose whole UI is one TextView with a fixed label; it holds no state and handles no
 * events.
 */
package asia.sejong.comicpal.viewer.transfer;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import asia.sejong.android.common.ui.viewer.CommonViewer;

public class FileReceiveViewer extends CommonViewer {
	
	
	private static final String TAG = FileReceiveViewer.class.getName();
	
	public FileReceiveViewer(Context context) {
		super(context);
	}

	@Override
	protected View createUI(Context context) {
		TextView textView = new TextView( context );
		textView.setText("FILE RECEIVE VIEW");
		return textView;
	}
}
