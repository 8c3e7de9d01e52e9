/*
 * Dialog button handler that opens ChangePwdActivity from the router's activity and then closes
 * both the dialog and that activity.
 */
package com.evberia.custinforegist.activity.login;

import android.content.DialogInterface;
import android.content.Intent;

import com.evberia.custinforegist.activity.main.ChangePwdActivity;

final class ChangePwdDialogListener implements
    DialogInterface.OnClickListener {

	private ActivateHandler router;
	
	ChangePwdDialogListener(ActivateHandler router) {
		this.router = router;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(router.activity,
	            ChangePwdActivity.class);
	    router.activity.startActivity(intent);
		dialog.dismiss();
		// Finishing after starting ChangePwdActivity removes this activity from the back stack, so
		// Back from the change screen does not return here.
		router.activity.finish();
	}

}
