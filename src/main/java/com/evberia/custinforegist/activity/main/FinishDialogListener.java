/*
 * Dialog button listener that dismisses the dialog, then finishes the activity held by the given
 * TakePhotosHandler and the one in PhotoListActivity.instance, which must be non-null when
 * clicked.
 */
package com.evberia.custinforegist.activity.main;

import android.content.DialogInterface;

/**
 * 显示结果后finish掉当前activity
 */
final class FinishDialogListener implements DialogInterface.OnClickListener {
    private TakePhotosHandler uploadHandler;

    FinishDialogListener(TakePhotosHandler uploadHandler) {
        this.uploadHandler = uploadHandler;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();// 关闭对话框
        uploadHandler.activity.finish();// 关闭当前页面
        PhotoListActivity.instance.finish();// 关闭照片列表页
    }
}
