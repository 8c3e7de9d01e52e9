/*
 * Posted by the dialog to run 20 seconds after a search starts. It stops the search and, if
 * nothing was found, shows a toast and switches to the device list unless the list is already
 * shown.
 */
package com.bluetooth.picker;

import com.evberia.custinforegist.base.App;

final class SearchTimeoutTask implements Runnable {
	private BluetoothConnectDialog dialog;

	private SearchTimeoutTask(BluetoothConnectDialog dialog) {
		this.dialog = dialog;
	}

	/**
	 * The byte parameter is ignored and only makes a package-visible constructor.
	 */
	SearchTimeoutTask(BluetoothConnectDialog dialog, byte paramByte) {
		this(dialog);
	}

	public final void run() {
		this.dialog.bluetoothHelper.stopSearch();
		if (this.dialog.devices.size() == 0) {
			App.showToast("找不到蓝牙设备，请重新再试");
			if (this.dialog.state != DialogState.SEARCH) {
				this.dialog.showSearchView();
			}
		}
	}
}
