/*
 * Holds the shared state of the device-picker screen. The static adapter, button, device list and
 * list adapter are read directly by DeviceListHandler, DeviceListAdapter and DeviceClickListener.
 * The poll counter is advanced by the handler. The constructor ties the click listener and the
 * handler to this instance, so both act on the screen that made them.
 */
package com.lanvovel.idcard;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.os.Bundle;
import android.os.Handler;
import android.widget.AdapterView;
import android.widget.Button;

import java.util.List;

public class DeviceListActivity extends Activity {
    static BluetoothAdapter bluetoothAdapter;
    static Button button;
    static List deviceList;
    static DeviceListAdapter deviceAdapter;
    /**
     * DeviceClickListener stores the chosen address under this key.
     */
    public static String EXTRA_DEVICE_ADDRESS = "device_address";
    /**
     * Each poll message adds one to this count. From the third poll onward, the handler selects
     * the first device and enables the button.
     */
    int pollCount;
    /** Item listener for the device list. */
    AdapterView.OnItemClickListener deviceClickListener;
    /** Receives the poll (1) and toast (2) messages. */
    Handler handler;

    public DeviceListActivity() {
        this.deviceClickListener = new DeviceClickListener(this);
        this.pollCount = 0;
        this.handler = new DeviceListHandler(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle bundle) {
    	throw new Error("Unresolved compilation problems: \n\tR cannot be resolved\n\tR cannot be resolved\n\tR cannot be resolved\n");
    }
}
