/*
 * Renders the dialog's device list straight from the dialog's fields. Its row count is
 * devices.size() plus searchMode, so during a search an extra first row shows the indicator and
 * device rows shift down by one. Each device row shows the name and address, with a different text
 * color and a status icon when its address equals the selected one.
 */
package com.bluetooth.picker;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evberia.custinforegist.R;
import com.evberia.custinforegist.upload.StringUtils2;

final class DeviceListAdapter2 extends BaseAdapter {
	private BluetoothConnectDialog dialog;
	private Context context;

	public DeviceListAdapter2(BluetoothConnectDialog dialog, Context context) {
		this.dialog = dialog;
		this.context = context;
	}

	public final int getCount() {
		// For example, 3 devices during a search give 4 rows, with row 0 as the indicator.
		return dialog.devices.size() + dialog.searchMode;
	}

	/**
	 * The click listener reads the dialog's devices by position itself rather than through
	 * getItem.
	 */
	public final Object getItem(int paramInt) {
		return null;
	}

	public final long getItemId(int paramInt) {
		return 0L;
	}

	public final View getView(int paramInt, View paramView, ViewGroup paramViewGroup) {
		if (paramView == null) {
			// Recycled rows keep their old state, so each branch below sets the visibility of both
			// layouts.
			paramView = View.inflate(context, R.layout.dlg_search_bluetooth_listitem, null);
		}
		// While searching, the first row shows the search indicator
		if ((dialog.searchMode == 1)
				&& (paramInt == 0)) {
			paramView.findViewById(R.id.ll_bluetoothsearchitem).setVisibility(View.VISIBLE);
			paramView.findViewById(R.id.ll_bluetoothnameitem).setVisibility(View.GONE);
		} else {
			paramView.findViewById(R.id.ll_bluetoothsearchitem).setVisibility(View.GONE);
			paramView.findViewById(R.id.ll_bluetoothnameitem).setVisibility(View.VISIBLE);
			TextView tvName = (TextView) paramView.findViewById(R.id.tv_name);
			TextView tvMac = (TextView) paramView.findViewById(R.id.tv_mac);
			View statusView = paramView.findViewById(R.id.iv_bt_status);
			tvName.setText(((DeviceEntry) dialog.devices.get(paramInt - dialog.searchMode)).name);
			tvMac.setText(((DeviceEntry) dialog.devices.get(paramInt - dialog.searchMode)).address);
			// A blank selectedAddress highlights no row; otherwise only the row whose address
			// matches gets the highlight colors and the visible icon.
			if (!StringUtils2.isBlank(dialog.selectedAddress)
					&& ((DeviceEntry) dialog.devices.get(paramInt - dialog.searchMode)).address.equals(dialog.selectedAddress)) {
				tvName.setTextColor(Color.argb(255, 164, 225, 158));
				tvMac.setTextColor(Color.argb(255, 164, 225, 158));
				statusView.setVisibility(View.VISIBLE);
			} else {
				tvName.setTextColor(Color.argb(255, 209, 209, 209));
				tvMac.setTextColor(Color.argb(255, 209, 209, 209));
				statusView.setVisibility(View.INVISIBLE);
			}
		}
		return paramView;
	}
}
