/*
 * Closes the success dialog, returns to the login screen through CommonUtils.exitToLogin with
 * "true", and then finishes the forget-password activity. ForgetPwdHandler uses it for code 4.
 */
package com.evberia.custinforegist.activity.login;

import android.content.DialogInterface;

import com.evberia.custinforegist.CommonUtils;

/**
 * 完成监听器
 */
final class FinishOnClickListener implements DialogInterface.OnClickListener {
	private ForgetPwdHandler handler;

	FinishOnClickListener(ForgetPwdHandler handler) {
		this.handler = handler;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();

		CommonUtils.exitToLogin(handler.activity, "true");
		handler.activity.finish();
	}
}
