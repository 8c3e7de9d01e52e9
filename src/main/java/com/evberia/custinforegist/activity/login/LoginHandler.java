/*
 * Turns login results, sent as message codes, into screen changes. Codes 4 and 7 save the agent or
 * work-id credentials and move on to the next screen or to UpdateActivity. Codes 5 and 8 show the
 * server's error text, 6 and 9 show a timeout toast, and 16 opens province selection. The activity
 * must fill its credential fields and versionInfo before a message is sent, because this handler
 * reads them then.
 */
package com.evberia.custinforegist.activity.login;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.evberia.custinforegist.CommonUtils;
import com.evberia.custinforegist.api.config.SoapRequest;
import com.evberia.custinforegist.base.App;

final class LoginHandler extends Handler {

	private LoginActivity activity;

	LoginHandler(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		// Every message, even an unknown code, closes the shared progress dialog first, so senders
		// need not do it.
		LoginHelper.dismissProgress();

		switch (msg.what) {
		case 4: {
			// Login type 1 marks the agent-number login; the update intent below carries the same
			// value as flag "1".
			App.setLastLoginType(1);
			App.setAgentId(activity.agentNo);
			App.setAgentPwd(activity.password);

			// A non-null versionInfo sends the user to UpdateActivity before the main screen;
			// city holds the force flag.
			if (activity.versionInfo == null) {
				// elapsedRealtime is milliseconds since boot and is not moved by wall-clock
				// changes; only this no-update path records it.
				App.setLastUseTime(SystemClock.elapsedRealtime());
				CommonUtils.openMainActivity(activity);
				activity.finish();
			} else {
				Intent intent = new Intent(activity, UpdateActivity.class);
				intent.putExtra("flag", "1");
				intent.putExtra("updateType", "00");
				intent.putExtra("updateFlag", activity.versionInfo.getCity());
				intent.putExtra("version", activity.versionInfo);
				activity.startActivity(intent);
				activity.finish();
			}
		}
		break;
		case 6: {
			App.showToast(activity, "登录请求超时, 请重试!");
		}
		break;
		case 5: {
			String text = (String) msg.obj;
			// The literal anyType{} is treated like empty text and gets the generic failure toast.
			if (!TextUtils.isEmpty(text) && !"anyType{}".equals(text)) {
				App.showToast(activity, "" + text);
			} else {
				App.showToast(activity, "登录失败, 请重试!");
			}
		}
		break;
		case 7: {
			App.setLastLoginType(2); // 工号登录 
			App.setWorkId(activity.workNo); 
			App.setWorkPwd(activity.workPassword);
			
			if (activity.versionInfo == null) {
				// reservedTextZ picks the next screen: "0" opens picture collection and "1"
				// password change; any other value opens nothing, yet the login screen still
				// finishes.
				if ("0".equals(SoapRequest.reservedTextZ)) {
					CommonUtils.openPictureCollect(activity);
				} else if ("1".equals(SoapRequest.reservedTextZ)) {
					CommonUtils.openModifyPassword(activity);
				}
				activity.finish();
			} else {
				Intent intent = new Intent(activity, UpdateActivity.class);
				intent.putExtra("flag", "2");
				intent.putExtra("updateType", "00");
				intent.putExtra("updateFlag", activity.versionInfo.getCity());
				intent.putExtra("version", activity.versionInfo);
				activity.startActivity(intent);
				activity.finish();
			}
		}
		break;
		case 9: {
			App.showToast(activity, "登录请求超时, 请重试!");
		}
		break;
		case 8: {
			String text = (String) msg.obj;
			if (!TextUtils.isEmpty(text) && !"anyType{}".equals(text)) {
				App.showToast(activity, "" + text);
			} else {
				App.showToast(activity, "登录失败, 请重试!");
			}
		}
		break;
		// Unlike the success paths, this leaves the login screen open and passes the work-id
		// credentials on with flag "0".
		case 16: {
			Intent intent = new Intent(activity, SelectProvinceActivity.class);
			intent.putExtra("flag", "0");
			intent.putExtra("workId", activity.workNo);
			intent.putExtra("workPswd", activity.workPassword);
			
			activity.startActivity(intent);
		}
		break;
		}
	}
}
