/*
 * A screen listing found Bluetooth devices above a full-width re-search button. createChildViews
 * builds the button and a ListViewer of DeviceListViewItemViewer rows sorted by device name. The
 * constructor then wires row clicks to the listener given through
 * setCollectionViewerItemSelectionListener, and the button to parentViewer.startClient.
 * createAdapter, clear and add forward straight to the inner list, so the owner fills it as
 * devices are discovered.
 */
package asia.sejong.comicpal.viewer.transfer.deviceList;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;

import asia.sejong.Messages;
import asia.sejong.android.common.ui.viewer.CollectionItemViewer;
import asia.sejong.android.common.ui.viewer.CollectionViewerItemSelectionListener;
import asia.sejong.android.common.ui.viewer.layout.RelativeLayoutViewer;
import asia.sejong.android.common.ui.viewer.layout.builder.RelativeLayoutParamBuilder;
import asia.sejong.android.common.ui.viewer.list.ListViewer;
import asia.sejong.android.common.util.DpUtil;
import asia.sejong.comicpal.viewer.transfer.BluetoothMainViewer;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Comparator;

public class DeviceListViewer extends RelativeLayoutViewer {
	
	private static final String LOG_TAG = DeviceListViewer.class.getName();
	
	private Button reSearchButton;
	private ListViewer<BluetoothDevice> listViewer;
	private CollectionViewerItemSelectionListener<BluetoothDevice> listener;
	private BluetoothMainViewer parentViewer;
	
	public DeviceListViewer(Context context, BluetoothMainViewer parentViewer) {
		super(context);
		this.parentViewer = parentViewer;
		// addEvent uses listViewer and reSearchButton, which are assigned only in
		// createChildViews. That method must therefore already have run during super(context), or
		// these calls throw NullPointerException.
		addEvent();
	}
	
	private void addEvent() {
		listViewer.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if ( view.getTag() instanceof DeviceListViewItemViewer) {
					// A click is dropped while no listener is registered. Rows whose tag is not a
					// DeviceListViewItemViewer are ignored too.
					if( listener != null ){
						DeviceListViewItemViewer itemViewer = (DeviceListViewItemViewer) view.getTag();
						listener.itemSelected(itemViewer			, itemViewer.getBluetoothDevice() );
					}
				}
			}
		});
		
		reSearchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// parentViewer is read only at click time, so its assignment after super(context)
				// does not affect this listener. Re-searching reuses the parent's client start
				// path.
				parentViewer.startClient();
			}
		});
    }
	
	@Override
	protected void createChildViews(Context context) {
		
		reSearchButton = new Button( context );
		reSearchButton.setText( Messages.BUTTON_RE_SEARCH );
		// The list is placed with an above() rule that refers to this id, so the button needs its
		// id before the list's params are built.
		reSearchButton.setId( getApplication().getNextResId() );
		DpUtil.setHugeTextSize( reSearchButton );
		// The button is pinned to the bottom edge and spans the full width. The list then takes
		// the space above it.
		ViewGroup.LayoutParams layout = RelativeLayoutParamBuilder.newInstance().alignParentBottom().centerHoizontal().matchWidth().build();
		reSearchButton.setLayoutParams( layout );
		getParent().addView( reSearchButton );
		
		listViewer = new ListViewer<BluetoothDevice>(context) {
			@Override
			protected CollectionItemViewer<BluetoothDevice> createItemViewer(Context context) {
				return new DeviceListViewItemViewer(context);
			}
			@Override
			protected Comparator<BluetoothDevice> createComparator() {
				// Names are compared with the default-locale Collator, created once and reused for
				// every comparison. A device without a name sorts as an empty one, as its row shows.
				final Collator col = Collator.getInstance();
				return new Comparator<BluetoothDevice>(){
					@Override
					public int compare(BluetoothDevice lhs, BluetoothDevice rhs) {
						return col.compare( lhs.getName() == null ? "" : lhs.getName() , rhs.getName() == null ? "" : rhs.getName() );
					}
				};
			}
		};
		// matchBoth together with above(button id) makes the list fill the whole area from the top
		// down to the button's top edge.
		listViewer.getView().setLayoutParams( RelativeLayoutParamBuilder.newInstance().above( reSearchButton.getId() ).centerHoizontal().matchBoth().build() );
		addViewer( listViewer );
	}
	
	/**
	 * Hands the device list to the inner ListViewer. Selection and sort order then follow that
	 * viewer's comparator, which orders rows by name.
	 */
	public void createAdapter(final ArrayList<BluetoothDevice> list)  {
		listViewer.createAdapter( list );
	}
	public void setCollectionViewerItemSelectionListener( CollectionViewerItemSelectionListener<BluetoothDevice> listener ) {
		this.listener = listener;
	}
	/**
	 * The notify flag is passed through unchanged, both here and in add. Whether the list
	 * refreshes immediately is decided by the inner ListViewer.
	 */
	public void clear(boolean notify) {
		listViewer.clear( notify );
	}
	public void add(BluetoothDevice foundDevice, boolean notify) {
		listViewer.add( foundDevice, notify );
	}
}
