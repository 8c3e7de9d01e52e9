package com.zalratec.device;

import android.bluetooth.BluetoothDevice;

/**
 * Hears a Reader's Bluetooth search: each named device found, with its signal strength, and the
 * end of the search.
 */
public interface ReaderListener {
	/**
	 * rssi is Short.MIN_VALUE when the search reported no signal strength.
	 */
	void onDeviceFound(BluetoothDevice device, short rssi);

	void onSearchStopped();
}
