/*
 * Handles the logout outcome on the handler's thread. Every message first closes the progress
 * dialog; then what 4 leaves for the login screen, 5 shows the server text or a fallback, and 6
 * shows a timeout text.
 */
package com.evberia.custinforegist.activity.main;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.evberia.custinforegist.CommonUtils;
import com.evberia.custinforegist.activity.login.LoginHelper;
import com.evberia.custinforegist.base.App;

/**
 * 注销请求结果处理, 成功后跳到【登录界面】
 */
final class CancelHandler extends Handler {
	private PictureCollectActivity activity;

	CancelHandler(PictureCollectActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		// 取消加载进度条
		LoginHelper.dismissProgress();

		switch (msg.what) {
		case 4:
			// 注销成功,结束本activity
			activity.finish();
			// 跳转登录页
			CommonUtils.exitToLogin(activity, "false");
			// 重置免手动登录标识
			App.setWorkNoAutoLogin(false);
			break;
		case 5:
			String message = (String) msg.obj;
			// A null description, as sent by an empty message, or the literal "anyType{}" falls
			// back to the fixed failure text.
			if (TextUtils.isEmpty(message) || "anyType{}".equals(message)) {
				App.showMessage(activity, "注销失败, 请重试!");
			} else {
				App.showMessage(activity, message + "");
			}
			break;
		case 6:
			App.showMessage(activity, "注销请求超时, 请重试!");
			break;

		default:
			break;
		}
	}
}
