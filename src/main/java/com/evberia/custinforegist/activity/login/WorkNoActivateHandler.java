/*
 * Main-thread handler for work-number activation, driven by WorkNoActivateRequestListener. Message
 * 1 marks activation and shows the result dialog, whose button opens the new-password screen.
 * Message 2 shows a server text or a retry toast. Message 3 reports a timeout. Message 4 opens
 * province selection.
 */
package com.evberia.custinforegist.activity.login;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.evberia.custinforegist.R;
import com.evberia.custinforegist.base.App;

final class WorkNoActivateHandler extends Handler {

    WorkNoActivateActivity  activity;

    WorkNoActivateHandler(WorkNoActivateActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        // The progress indicator is dismissed for every message before the switch.
        LoginHelper.dismissProgress();
        Message message = null;
        String text = null;
        switch (msg.what) {
        case 1:
            // Records activation state 2 before the dialog is shown.
            App.setFirstActivate(2);
            // Falls back to a default SMS notice when the server gave no description, as judged by
            // the activity's isNull.
            if (activity.isNull(activity.tipMessage)) {
                activity.tipMessage = "已将登录密码以短信方式发送到您的手机, 请注意查收!";
            }
            App.showDialog(activity, activity.tipMessage,
                    R.string.change_pwd_ok, new ActivateDialogListener(this));
            break;
        case 2:
            message = msg;
            text = (String) message.obj;
            if (!TextUtils.isEmpty(text) && !"anyType{}".equals(text)) {
                App.showMessage(activity, "" + text);
                // return has the same effect as break here; it only skips the default toast.
                return;
            }
            // Reached when the text is empty, null or "anyType{}", e.g. after an exception in the
            // request listener.
            App.showMessage(activity, "获取失败, 请重试!");
            break;
        case 3:
            App.showMessage(activity, "服务请求超时, 请重试!");
            break;
        // Sent for tradeState "0002". It opens province selection with flag "1", and the
        // new-password screen's listeners treat any flag other than "0" as the path that also
        // finishes the province screen.
        case 4:
            Intent provintent = new Intent(activity, SelectProvinceActivity.class);
            provintent.putExtra("flag", "1");
            provintent.putExtra("workId", activity.workNo);
            activity.startActivity(provintent);
            break;
        }
    }

}
