/*
 * Handles the cancel choice in a new-message dialog by dismissing it, finishing NewMsgActivity and
 * opening the main activity through CommonUtils.
 */
package com.evberia.custinforegist.activity.main;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

import com.evberia.custinforegist.CommonUtils;

final class NewMsgCancelListener implements OnClickListener {

	private NewMsgActivity activity;

	NewMsgCancelListener(NewMsgActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.finish();
		CommonUtils.openMainActivity(activity);
	}
}
