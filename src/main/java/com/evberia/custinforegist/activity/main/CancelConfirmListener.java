/*
 * Runs when the logout confirmation is accepted: it closes the dialog, shows a progress indicator
 * and starts the logout request with CancelCallback.
 */
package com.evberia.custinforegist.activity.main;

import android.content.DialogInterface;

import com.evberia.custinforegist.activity.login.LoginHelper;
import com.evberia.custinforegist.api.config.PhLogoutRequest;

/**
 * 注销确认对话框按钮点击回调
 * 
 */
final class CancelConfirmListener implements DialogInterface.OnClickListener {
	private PictureCollectActivity activity;

	CancelConfirmListener(PictureCollectActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		LoginHelper.showProgress(activity, "", "注销中...");

		// 构造注销请求
		activity.request = new PhLogoutRequest();
		// The request is stored on the activity first because CancelCallback reads its response
		// through activity.request; code 6 is the one CancelHandler shows as a timeout.
		activity.executeRequest(activity.handler, 6, 45000L, activity.request,
				new CancelCallback(activity));
	}
}
