/*
 * When a dialog button is pressed, closes the dialog and then starts MsgActivity from the stored
 * MainActivity.
 */
package com.evberia.custinforegist.activity.main;

import android.content.DialogInterface;
import android.content.Intent;

final class OpenMessageListener implements DialogInterface.OnClickListener {

	private MainActivity activity;
	
	OpenMessageListener(final MainActivity activity1) {
        this.activity = activity1;
    }

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		dialog.dismiss();
		this.activity.startActivity(new Intent(this.activity, MsgActivity.class));
	}
}
