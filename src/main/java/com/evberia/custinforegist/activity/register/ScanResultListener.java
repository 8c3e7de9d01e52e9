/*
 * Reacts to a connect result: a non-zero CardError code shows its message in a toast, while code 0
 * calls readIdCard on the callback's activity.
 */
package com.evberia.custinforegist.activity.register;

import com.bluetooth.picker.ConnectCallback;
import com.evberia.custinforegist.base.App;
import com.zalratec.core.CardError;

final class ScanResultListener implements ConnectCallback {
	private CardReadCallback callback;

	ScanResultListener(CardReadCallback callback) {
		this.callback = callback;
	}

	@Override
	public final void onConnectResult(CardError error) {
		if (error.getCode() != 0) {
			App.showToast(error.getMessage());
		} else {
			this.callback.activity.readIdCard();
		}

	}
}
