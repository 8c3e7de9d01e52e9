/*
 * Wraps an SRBluetoothCardReader that is built from a Handler and Context. It forwards connect and
 * command calls straight through and runs readCard on a separate StartReaderThread.
 */
package com.bluetooth.picker;

import android.content.Context;
import android.os.Handler;

import sunrise.bluetooth.SRBluetoothCardReader;

/**
 * 读卡器包装
 */
public final class SunriseReaderWrapper {
	/**
	 * Package-visible so that StartReaderThread can call readCard on it.
	 */
	SRBluetoothCardReader reader;

	public SunriseReaderWrapper(
			 Context context, Handler handler) {
		reader = new SRBluetoothCardReader(handler, context);
	}

	public final void startReading() {
		new StartReaderThread(this).start();
	}

	public final void sendCommand(String msg, int len) {
		reader.startServer(msg, len);
	}

	public final boolean connect(String deviceName) {
		return reader.connectReader(deviceName);
	}


}
