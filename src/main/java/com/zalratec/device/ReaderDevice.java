/*
 * A DeviceConnection built from a Handler and Context that switches itself to Bluetooth mode
 * during construction.
 */
package com.zalratec.device;

import android.content.Context;
import android.os.Handler;

import com.bluetooth.link.DeviceConnection;

public final class ReaderDevice extends DeviceConnection {

	public ReaderDevice(Handler handler, Context context) {
		super(handler, context);
		
		this.useBluetoothMode();
	}
}
