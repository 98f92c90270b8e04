/*
 * A row for one BluetoothDevice: a padded LinearLayout holding a single-line name TextView, cut
 * with an ellipsis at the end. select and deselect switch that text between marquee scrolling and
 * an end ellipsis. getBluetoothDevice returns the device last passed to setItem.
 */
package asia.sejong.comicpal.viewer.transfer.deviceList;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import asia.sejong.android.common.ui.viewer.CollectionItemViewer;
import asia.sejong.android.common.util.DpUtil;

@SuppressLint("ViewConstructor")
public class DeviceListViewItemViewer extends CollectionItemViewer<BluetoothDevice> {
	
	private BluetoothDevice device;
	private TextView deviceNameView;

	public DeviceListViewItemViewer(Context context) {
		super(context);
	}

	/**
	 * Only the ellipsize mode changes here; a TextView marquee actually scrolls only while the
	 * view is selected or focused.
	 */
	public void select() {
		deviceNameView.setEllipsize( TextUtils.TruncateAt.MARQUEE );
	}

	public void deselect() {
		deviceNameView.setEllipsize( TextUtils.TruncateAt.END );
	}
	public BluetoothDevice getBluetoothDevice() {
		return device;
	}
	@Override
	protected View createUI(Context context) {
		LinearLayout linerLayout = new LinearLayout(context);
		DpUtil.setPaddingDp(linerLayout, 10, 10, 10, 10);
		linerLayout.setGravity( Gravity.LEFT );
		
		// deviceNameView is created only here, so select, deselect and setItem require createUI to
		// have run first.
		deviceNameView = new TextView(context);
		deviceNameView.setSingleLine();
		deviceNameView.setEllipsize( TextUtils.TruncateAt.END );
		DpUtil.setListItemTextSize(deviceNameView);
		DpUtil.setPaddingDp(deviceNameView, 10, 0, 0, 0);
		linerLayout.addView( deviceNameView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT) );
		return linerLayout;
	}
	
	@Override
	public void setItem(BluetoothDevice device) {
		this.device = device;
		// BluetoothDevice.getName can return null when the name is unknown; TextView shows null as
		// empty text.
		deviceNameView.setText( device.getName() );
		
		// The colour is set again on every bind, so each reused row shows black text whatever the
		// theme default is.
		deviceNameView.setTextColor(Color.BLACK);
	}
}
