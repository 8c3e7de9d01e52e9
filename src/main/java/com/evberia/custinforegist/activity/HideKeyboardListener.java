/*
 * On any click, hides the soft keyboard by passing the clicked view to DeviceInfo2.
 */
package com.evberia.custinforegist.activity;

import android.view.View;

import com.evberia.custinforegist.upload.DeviceInfo2;

final class HideKeyboardListener implements View.OnClickListener {
	@Override
	public final void onClick(View v) {
		DeviceInfo2.hideSoftKeyboard(v);
	}
}
