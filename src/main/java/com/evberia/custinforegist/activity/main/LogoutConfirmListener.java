/*
 * Confirm-button handler for signing out: dismisses the dialog, calls the activity's logout, sends
 * it to the login screen with the "false" argument, clears the stored access token and finishes
 * the activity.
 */
package com.evberia.custinforegist.activity.main;

import android.content.DialogInterface;

import com.evberia.custinforegist.CommonUtils;
import com.evberia.custinforegist.base.App;

final class LogoutConfirmListener implements DialogInterface.OnClickListener {

	private MainActivity activity;

    LogoutConfirmListener(final MainActivity activity1) {
        this.activity = activity1;
    }
	
	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		dialog.dismiss();
		this.activity.logout();
        CommonUtils.exitToLogin(this.activity,"false");
        App.setAccessToken(null);
        this.activity.finish();
	}
}
