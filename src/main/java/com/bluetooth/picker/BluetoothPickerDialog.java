package com.bluetooth.picker;

import android.content.Context;

import com.evberia.custinforegist.base.App;

/**
 * The reader picker a screen keeps and shows again: BluetoothConnectDialog that can go back to
 * its first state each time it is shown.
 */
public final class BluetoothPickerDialog extends BluetoothConnectDialog {

	public BluetoothPickerDialog(Context context) {
		super(context);
	}

	/**
	 * Back to the state onCreate leaves: empty list, no selection, auto-connect to the last saved
	 * reader allowed, and a fresh search with its 20 s timeout.
	 */
	public final void resetState() {
		// Removes the earlier search's pending timeout, so it cannot end the new search early.
		getWindow().getDecorView().removeCallbacks(this.searchTimeout);
		// A search still running is stopped before startSearch begins another.
		this.bluetoothHelper.stopSearch();
		this.state = DialogState.SEARCH_LIST_HIDE;
		this.searchMode = 1;
		this.selectedName = "";
		this.selectedAddress = "";
		// Reloaded from the saved reader address, so auto-connect aims at the latest saved reader.
		this.lastAddress = App.getBluetoothMac();
		this.devices.clear();
		updateConnectView();
		this.bluetoothHelper.startSearch(getContext(), this);
		getWindow().getDecorView().postDelayed(this.searchTimeout, 20000L);
	}
}
