package com.evberia.custinforegist.activity.login;

import android.widget.CompoundButton;

import com.evberia.custinforegist.base.App;

final class RememberCheckListener implements CompoundButton.OnCheckedChangeListener {

	private LoginActivity activity;

	RememberCheckListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Remember-password and the first auto-login box are kept in step.
		if (isChecked) {
			App.setAutoLogin(true);
			activity.autoLoginCheck1.setChecked(true);
		} else {
			App.setAutoLogin(false);
			activity.autoLoginCheck1.setChecked(false);
		}
	}
}
