/*
 * Turns activation request results posted to this handler into feedback on ActivateActivity. Every
 * message first dismisses the shared progress dialog. Code 1 records the activation and shows a
 * dialog, code 2 shows the server's error text or a fallback, and code 3 shows a timeout notice.
 */
package com.evberia.custinforegist.activity.login;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.evberia.custinforegist.R;
import com.evberia.custinforegist.base.App;

/**
 * 功能描述：激活请求结果处理
 */

final class ActivateHandler extends Handler {
    ActivateActivity activity;

    ActivateHandler(ActivateActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        LoginHelper.dismissProgress();
        switch (msg.what) {
            // 请求成功
            case 1:
                // Stores 2 as the first-activate value, and SplashHandler opens the welcome screen
                // only while that value is 0.
                App.setFirstActivate(2);
                App.setAgentId(activity.agentId);

                // Uses a fixed SMS notice when the activity has no tip text.
                if (activity.isNull(activity.tipMessage)) {
                    activity.tipMessage = "已将登录密码以短信方式发送到您的手机, 请注意查收!";
                }
                App.showDialog(activity, activity.tipMessage,
                        R.string.change_pwd_ok, new ChangePwdDialogListener(this));
                break;

            // 请求失败
            case 2:
                String tips = (String) msg.obj;
                // "anyType{}" is handled like an empty reply. A bare sendEmptyMessage gives a null
                // obj, which also falls back to the generic failure text.
                if (TextUtils.isEmpty(tips) || "anyType{}".equals(tips)) {
                    tips = "激活失败, 请重试!";
                }
                App.showMessage(activity, tips + "");
                break;

            case 3:
                App.showMessage(activity, "服务请求超时, 请重试!");
                break;
        }
    }
}
