/*
 * Handles a tap on a device row. It stops Bluetooth discovery, cuts the device address from the
 * row's text, returns that address to the caller as a RESULT_OK extra, and then closes the list
 * screen.
 */
package com.lanvovel.idcard;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

final class DeviceClickListener implements AdapterView.OnItemClickListener {
    private DeviceListActivity activity;

    DeviceClickListener(DeviceListActivity deviceListActivity) {
        this.activity = deviceListActivity;
    }

    @Override
    public final void onItemClick(AdapterView view, View obj, int array, long id) {
    	// This uses the shared static adapter, which DeviceListActivity must have set before any
    	// row can be tapped.
    	DeviceListActivity.bluetoothAdapter.cancelDiscovery();
        // the device address is the last 17 characters of the item text
        String address = ((TextView) obj).getText().toString();
        // If the row text is shorter than 17 characters, this throws
        // StringIndexOutOfBoundsException.
        address = address.substring(address.length() - 17);
        Intent intent = new Intent();
        intent.putExtra(DeviceListActivity.EXTRA_DEVICE_ADDRESS, address);
        // The value -1 is Activity.RESULT_OK.
        this.activity.setResult(-1, intent);
        this.activity.finish();
    }
}
