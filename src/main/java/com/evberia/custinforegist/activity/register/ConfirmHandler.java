/*
 * Main-thread handler for the confirm screen that turns result messages into dialogs or messages
 * for the user, dismissing the shared progress indicator first for every message. Code 1 deletes
 * the file named by the identity card's agency field, when one is set. It then shows the message
 * text with an exit listener. Code 2 shows a failure reason with a different listener, and code 3
 * shows a fixed timeout text. Other codes only close the progress.
 */
package com.evberia.custinforegist.activity.register;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.evberia.custinforegist.R;
import com.evberia.custinforegist.activity.login.LoginHelper;
import com.evberia.custinforegist.base.App;

import java.io.File;

final class ConfirmHandler extends Handler {
    ConfirmActivity activity;

    ConfirmHandler(ConfirmActivity paramConfirmActivity) {
        this.activity = paramConfirmActivity;
    }

    public final void handleMessage(Message msg) {
        LoginHelper.dismissProgress();
        switch (msg.what) {
            default:
                return;
            case 3:
                System.out.println("========CONFIRM_SUBMIT=========");
                App.showMessage(this.activity, "服务器响应超时！返档失败，请勿销售。(序号：39003）");
                return;
            case 1:
                if ((this.activity.identityCard != null) && (!TextUtils.isEmpty(this.activity.identityCard.getAgency())))
                    new File(this.activity.identityCard.getAgency()).delete();
                App.showDialog(this.activity, (String) msg.obj, R.string.ok, new ExitConfirmClickListener(this));
                return;
            // Case 2 leaves the switch and runs the failure dialog below; an empty reason or the
            // literal "anyType{}" is replaced by the fixed timeout text.
            case 2:
        }
        System.out.println("========MSG_UPLOAD_FAIL=========");
        String reason = (String) msg.obj;
        if ((TextUtils.isEmpty(reason)) || ("anyType{}".equals(reason)))
            reason = "服务器响应超时！返档失败，请勿销售。(序号：39003）";
        App.showDialog(this.activity, reason, R.string.ok, new ExitDismissClickListener(this));
    }
}
