/*
 * Main-thread handler for the new-password screen. Message 1 stores the new credentials and shows
 * a success dialog. Message 2 shows the server text, or a generic failure, in a confirm dialog.
 * Message 3 shows a timeout toast. The dialog listeners then decide which activities to finish.
 */
package com.evberia.custinforegist.activity.login;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.evberia.custinforegist.R;
import com.evberia.custinforegist.base.App;

final class SetNewPwdHandler extends Handler {

    WorkNoSetNewPwdActivity activity;

    SetNewPwdHandler(WorkNoSetNewPwdActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        // The progress indicator is dismissed for every message, before the switch, including
        // unknown codes.
        LoginHelper.dismissProgress();
        Message message = null;
        String text = null;
        switch (msg.what) {
        case 1:
            // The work id and new password are saved before the dialog is shown, so they are kept
            // even if the dialog is never confirmed.
            App.setWorkId(activity.userId);
            App.setWorkPwd(activity.newPwd);
            App.showDialog(activity, "您的登录密码已修改成功，请您妥善保存修改后的密码！",
                    R.string.ok, new SetNewPwdSuccessListener(this));
            break;
        case 2:
            message = msg;
            text = (String) message.obj;
            // The literal "anyType{}" is treated the same as an empty text, falling back to the
            // generic "请求失败！" dialog.
            if (!TextUtils.isEmpty(text) && !"anyType{}".equals(text)) {
                App.showConfirmDialog(activity, "" + text,
                        new SetNewPwdTimeoutListener(this));
            } else {
                App.showConfirmDialog(activity, "请求失败！", new SetNewPwdFailListener(
                        this));
            }
            break;
        case 3:
            App.showMessage(activity, "服务请求超时, 请重试！");
            break;
        default:
            break;
        }
    }

}
