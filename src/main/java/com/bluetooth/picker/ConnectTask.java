/*
 * Background connection attempt for BluetoothConnectDialog. It connects the shared reader with up
 * to three tries, then polls ReaderManager's status until it reports 1. Back on the UI thread it
 * either saves the MAC, marks the reader ready and reports success, or shows a failure toast and
 * returns to the device list.
 */
package com.bluetooth.picker;

import android.os.AsyncTask;
import android.os.SystemClock;

import com.evberia.custinforegist.base.App;
import com.zalratec.core.CardError;

final class ConnectTask extends AsyncTask {
	private BluetoothConnectDialog dialog;
	/**
	 * Written in doInBackground and read in onPostExecute, which AsyncTask runs after the
	 * background work finishes.
	 */
	private boolean connected = false;

	ConnectTask(BluetoothConnectDialog dialog) {
		this.dialog = dialog;
	}

	protected final Object doInBackground(Object[] paramArrayOfObject) {
		// Any existing link is dropped before connecting to the address already set on the reader.
		this.dialog.bluetoothHelper.disconnect();
		boolean result = this.dialog.bluetoothHelper.connect();
		// Retry the connection a couple of times
		for (int j = 1; j < 3; j++) {
			if (!result) {
				SystemClock.sleep(100L);
				result = this.dialog.bluetoothHelper.connect();
			}
		}
		if (result) {
			SystemClock.sleep(500L);
			ReaderManager.getInstance().setCallback(this.dialog.bluetoothHelper);
			// Poll the reader until it reports status 1
			int i1 = ReaderManager.getInstance().queryStatus();
			if (i1 != 1) {
				// At most six queries in all: one before the loop plus five, with a 100 ms pause
				// after each miss. A status other than 1 ends in disconnect.
				for (int i2 = 0; i2 < 5; i2++) {
					i1 = ReaderManager.getInstance().queryStatus();
					if (i1 == 1) {
						break;
					}
					SystemClock.sleep(100L);
				}
			}
			if (i1 == 1) {
				connected = true;
			} else {
				this.dialog.bluetoothHelper.disconnect();
			}
		}
		return null;
	}

	protected final void onPostExecute(Object paramObject) {
		super.onPostExecute((Void) paramObject);
		if (connected) {
			// Storing the address only on success lets the next dialog auto-connect to this
			// device.
			App.setBluetoothMac(this.dialog.selectedAddress);
			ReaderManager.getInstance().ready = true;
			this.dialog.dismiss();
			if (this.dialog.callback != null) {
				this.dialog.callback.onConnectResult(new CardError());
			}
		} else {
			ReaderManager.getInstance().ready = false;
			App.showToast("设备连接失败！");
			this.dialog.showSearchView();
		}
	}
}
