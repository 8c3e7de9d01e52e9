/*
 * Handles the exit choice in a new-message dialog by dismissing it and finishing NewMsgActivity,
 * without opening another screen.
 */
package com.evberia.custinforegist.activity.main;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

final class NewMsgExitListener implements OnClickListener {

	private NewMsgActivity activity;

	NewMsgExitListener(NewMsgActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.finish();
		activity.finish();
	}
}
