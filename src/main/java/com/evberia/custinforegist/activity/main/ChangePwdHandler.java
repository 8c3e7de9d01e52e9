/*
 * Turns the result message of a password change into on-screen feedback on the Handler's thread,
 * dismissing the progress indicator first for every message. For what 1 it stores the new password
 * and shows a success dialog handled by FinishOnClickListener; for what 2 and 3 it shows an error
 * or a timeout notice and re-enables submit.
 */
package com.evberia.custinforegist.activity.main;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.evberia.custinforegist.R;
import com.evberia.custinforegist.activity.login.LoginHelper;
import com.evberia.custinforegist.base.App;

final class ChangePwdHandler extends Handler {
    ChangePwdActivity activity;
    
    ChangePwdHandler(ChangePwdActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        LoginHelper.dismissProgress();
        switch (msg.what) {
            case 1: {
                // Reads the password from the activity's input when the message arrives, so the
                // field must still hold the new value by then.
                App.setAgentPwd(activity.newPwdEdit.getText().toString());// 保存用户密码
                App.showDialog(activity, "您的登录密码已修改成功，请您妥善保存修改后的密码!", R.string.ok, new FinishOnClickListener(this));
            }
            break;
            case 2: {
                String errorMsg = (String) msg.obj;
                // A null, empty or literal anyType{} payload falls back to the generic retry
                // message.
                if (TextUtils.isEmpty(errorMsg) || "anyType{}".equals(errorMsg)) {
                    errorMsg = "修改失败, 请重试!";
                }
                App.showMessage(activity, errorMsg);
                activity.submitButton.setEnabled(true);
            }
            break;
            case 3: {
                App.showMessage(activity, "服务请求超时, 请重试!");
                activity.submitButton.setEnabled(true);
            }
            break;
        }
    }
}
