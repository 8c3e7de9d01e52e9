/*
 * Turns result codes from ModifyPwdRequestListener into UI on the looper of the thread that
 * created the handler. Code 1 saves the new password and shows a success dialog, code 2 shows the
 * server description or a generic failure, and code 3 shows a timeout notice.
 */
package com.evberia.custinforegist.activity.main;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.evberia.custinforegist.R;
import com.evberia.custinforegist.activity.login.LoginHelper;
import com.evberia.custinforegist.base.App;

final class ModifyPwdHandler extends Handler {
	
	ModifyPwdActivity activity;
	
	ModifyPwdHandler(ModifyPwdActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		// The progress indicator is dismissed for every message, including unknown codes.
		LoginHelper.dismissProgress();
		switch (msg.what) {
		case 1:
			// The saved password is read from the edit field at this moment, so the field must
			// still hold the value that was sent.
			App.setWorkPwd(activity.newPwdEdit.getText().toString());
			App.showDialog(activity, "您的登录密码已修改成功，请您妥善保存修改后的密码!",
					R.string.ok, new ModifyPwdDialogListener(this));
			break;
		case 2:
			String promptAlert = (String) msg.obj;
			if (!TextUtils.isEmpty(promptAlert) && !"anyType{}".equals(promptAlert)) {
				App.showMessage(activity, promptAlert);
			} else {
				App.showMessage(activity, "修改失败, 请重试!");
			}
			// Re-enabling the button on failure allows a retry; on success the button is left as
			// it is.
			activity.modifyButton.setEnabled(true);
			break;
		case 3:
			App.showMessage(activity, "服务请求超时, 请重试!");
			activity.modifyButton.setEnabled(true);
			break;
		default:
			break;
		}
	}
}
