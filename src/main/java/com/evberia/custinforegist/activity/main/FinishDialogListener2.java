/*
 * Used by message 1's result dialog: the click dismisses it, finishes the handler's activity, then
 * finishes the photo list screen through its static instance.
 */
package com.evberia.custinforegist.activity.main;

import android.content.DialogInterface;

final class FinishDialogListener2 implements DialogInterface.OnClickListener {
    private UploadMessageHandler handler;

    FinishDialogListener2(UploadMessageHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        this.handler.activity.finish();
        PhotoListActivity.instance.finish();
    }
}
