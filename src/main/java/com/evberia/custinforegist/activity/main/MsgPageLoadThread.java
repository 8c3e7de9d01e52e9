/*
 * Reloads the message list off the main thread for paging and dismisses the progress indicator. It
 * then posts MsgPageUiRunnable to decide on the UI thread whether loading is finished.
 */
package com.evberia.custinforegist.activity.main;

import com.evberia.custinforegist.activity.login.LoginHelper;

final class MsgPageLoadThread extends Thread {

	MsgActivity activity;

	MsgPageLoadThread(MsgActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		MsgActivity.loadMsgList(activity);
		LoginHelper.dismissProgress();
		// 通知主线程更新UI
		activity.runOnUiThread(new MsgPageUiRunnable(this));
	}
}
