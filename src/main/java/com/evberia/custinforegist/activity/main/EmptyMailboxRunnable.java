/*
 * Shows an empty-announcement-box notice with one OK button over the message activity.
 * EmptyMailboxDialogListener finishes that activity when OK is pressed.
 */
package com.evberia.custinforegist.activity.main;

import com.evberia.custinforegist.R;
import com.evberia.custinforegist.base.App;

final class EmptyMailboxRunnable implements Runnable {

	MsgActivity activity;

	EmptyMailboxRunnable(MsgActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		App.showDialog(activity, "公告箱为空！", R.string.ok,
				new EmptyMailboxDialogListener(this));
	}
}
