/*
 * Keeps the stored auto-login setting in step with this checkbox and mirrors each change onto the
 * login screen's second auto-login checkbox.
 */
package com.evberia.custinforegist.activity.login;

import android.widget.CompoundButton;

import com.evberia.custinforegist.base.App;

final class AutoLoginCheckListener implements CompoundButton.OnCheckedChangeListener {

	private LoginActivity activity;

	AutoLoginCheckListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// CompoundButton calls its listener only when the state really changes, so mirroring onto
		// a box already in that state does not call back.
		if (isChecked) {
			App.setAutoLogin(true);
			activity.autoLoginCheck2.setChecked(true);
		} else {
			App.setAutoLogin(false);
			activity.autoLoginCheck2.setChecked(false);
		}
	}
}
