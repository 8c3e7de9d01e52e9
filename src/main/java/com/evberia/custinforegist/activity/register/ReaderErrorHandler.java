/*
 * Handler for reader connection failures. Code 1000 dismisses the loading dialog and shows a fixed
 * connection-failure text with serial number 40001. Code 1001 only dismisses the dialog, and other
 * codes are ignored. These two codes match the empty messages the reader worker threads send when
 * connecting fails.
 */
package com.evberia.custinforegist.activity.register;

import android.os.Handler;
import android.os.Message;

import com.evberia.custinforegist.base.App;
import com.evberia.custinforegist.ui.dialog.LoadingDialog;

final class ReaderErrorHandler extends Handler {
    private PictureActivity activity;

    ReaderErrorHandler(PictureActivity pictureActivity) {
        activity = pictureActivity;
    }

    public final void handleMessage(Message message) {
        switch (message.what) {
            case 1000:
                LoadingDialog.dismissCurrent();
                App.showMessage(activity, "阅读器连接失败，证件信息获取失败，请勿销售。(序号：40001)");
                return;
            case 1001:
                LoadingDialog.dismissCurrent();
                return;
            default:
                return;
        }
    }
}
