/*
 * Reloads the message list off the main thread and dismisses the progress indicator. It then posts
 * MsgLoadUiRunnable so the list ends its refresh on the UI thread.
 */
package com.evberia.custinforegist.activity.main;

import com.evberia.custinforegist.activity.login.LoginHelper;

final class MsgLoadThread extends Thread {

	MsgActivity activity;

	MsgLoadThread(MsgActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		MsgActivity.loadMsgList(activity);
		LoginHelper.dismissProgress();
		// 通知主线程更新UI
		activity.runOnUiThread(new MsgLoadUiRunnable(this));
	}
}
