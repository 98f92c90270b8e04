/*
 * The role-choice screen for Bluetooth: a white RelativeLayout holding two full-width buttons. The
 * upper button calls startServer and the lower one calls startClient on the BluetoothMainViewer
 * passed to the constructor. Everything is built in createChildViews, and the button positions are
 * expressed relative to a centered anchor view.
 */
package asia.sejong.comicpal.viewer.transfer;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import asia.sejong.Messages;
import asia.sejong.android.common.ui.viewer.layout.RelativeLayoutViewer;
import asia.sejong.android.common.ui.viewer.layout.builder.RelativeLayoutParamBuilder;
import asia.sejong.android.common.util.DpUtil;

public class ServerClientSelectViewer extends RelativeLayoutViewer {
	
	private static final String TAG = ServerClientSelectViewer.class.getName();
	private BluetoothMainViewer bluetoothMainViewer;
	
	public ServerClientSelectViewer(Context context, BluetoothMainViewer bluetoothMainViewer) {
		super(context);
		this.bluetoothMainViewer = bluetoothMainViewer;
	}
	
	@Override
	protected void createChildViews(Context context) {
		
		getView().setBackgroundColor( Color.WHITE );
		
		// invisible anchor in the center; the buttons are placed above and below it
		ImageView centerDummy = new ImageView(context);
		centerDummy.setLayoutParams( RelativeLayoutParamBuilder.newInstance().centerInParent().wrap().build() );
		// RelativeLayout rules refer to views by id, so the anchor gets a fresh id from
		// getNextResId. This must happen before the buttons' above/below params are built.
		centerDummy.setId( getApplication().getNextResId() );
		getParent().addView( centerDummy );
		
		// 20 dp is converted to pixels for the screen density. It is used both as the left and
		// right margin and as the inner padding of each button.
		int margin = DpUtil.getPixel(20, context);
		
		Button serverButton = new Button(context);
		// With above(anchor), matchWidth and equal side margins, the button spans the width minus
		// 20 dp on each side, and its bottom edge sits on the center line.
		ViewGroup.LayoutParams layout = RelativeLayoutParamBuilder.newInstance().above( centerDummy.getId() ).centerHoizontal().marginsLR(margin, margin).matchWidth().build();
		serverButton.setLayoutParams(layout);
		serverButton.setPadding(margin, margin, margin, margin);
		serverButton.setText( Messages.BUTTON_BLUETOOTH_SERVER );
		DpUtil.setLargeTextSize(serverButton);
		getParent().addView( serverButton );
		
		Button clientButton = new Button(context);
		// This is the mirror of the server button: below(anchor) places its top edge on the center
		// line.
		layout = RelativeLayoutParamBuilder.newInstance().below( centerDummy.getId() ).centerHoizontal().marginsLR(margin, margin).matchWidth().build();
		clientButton.setLayoutParams( layout );
		clientButton.setPadding(margin, margin, margin, margin);
		clientButton.setText( Messages.BUTTON_BLUETOOTH_CLIENT );
		DpUtil.setLargeTextSize(clientButton);
		getParent().addView( clientButton );
		
		serverButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// bluetoothMainViewer is read only when the button is clicked. So its assignment
				// after super(context) does not matter, even if the child views are created during
				// the super call.
				bluetoothMainViewer.startServer();
			}
		});
		
		clientButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bluetoothMainViewer.startClient();
			}
		});
	}
}
