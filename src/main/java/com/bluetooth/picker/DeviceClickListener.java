/*
 * Handles taps in the device list. Any tap stops the search and its timeout; a tap on a device row
 * selects that device, switches the dialog to CONNECT and starts connecting.
 */
package com.bluetooth.picker;

import android.view.View;
import android.widget.AdapterView;

final class DeviceClickListener implements AdapterView.OnItemClickListener {
	private BluetoothConnectDialog dialog;

	DeviceClickListener(BluetoothConnectDialog dialog) {
		this.dialog = dialog;
	}
	
    public final void onItemClick(AdapterView parent, View v, int i, long l){
        dialog.getWindow().getDecorView().removeCallbacks(dialog.searchTimeout);
        dialog.bluetoothHelper.stopSearch();
        // While searching, row 0 is the indicator, so tapping it clears the selection. Device rows
        // map to devices[i - searchMode]; for example, row 2 during a search is devices[1].
        if ((dialog.searchMode == 1) && (i == 0)) {
            dialog.selectedName = "";
            dialog.selectedAddress = "";
        } else {
            dialog.selectedName = ((DeviceEntry) dialog.devices.get(i - dialog.searchMode)).name;
            dialog.selectedAddress = ((DeviceEntry) dialog.devices.get(i - dialog.searchMode)).address;
            System.out.println("蓝牙设备名称为: " + dialog.selectedName + ", 蓝牙MAC地址为: " + dialog.selectedAddress);
            dialog.bluetoothHelper.setAddress(dialog.selectedAddress);
            dialog.state = DialogState.CONNECT;
            dialog.updateConnectView();
            dialog.connect();
        }
        // The search has been stopped above, so searchMode becomes 0 and the refresh drops the
        // indicator row.
        dialog.searchMode = 0;
        dialog.refreshAdapter();
    }
}
