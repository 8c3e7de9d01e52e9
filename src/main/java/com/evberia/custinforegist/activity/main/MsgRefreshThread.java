/*
 * Reloads the message list on a background thread and then dismisses the progress indicator, with
 * no UI callback afterwards.
 */
package com.evberia.custinforegist.activity.main;

import com.evberia.custinforegist.activity.login.LoginHelper;

final class MsgRefreshThread extends Thread {

	private MsgActivity activity;

	MsgRefreshThread(MsgActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		MsgActivity.loadMsgList(activity);
		LoginHelper.dismissProgress();
	}
}
