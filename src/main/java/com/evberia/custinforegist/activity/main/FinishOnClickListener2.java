/*
 * Used by message 5's confirm dialog: dismisses it, then finishes the handler's activity and the
 * photo list screen reached through PhotoListActivity.instance.
 */
package com.evberia.custinforegist.activity.main;

import android.content.DialogInterface;

final class FinishOnClickListener2 implements DialogInterface.OnClickListener {
    private UploadMessageHandler handler;

    FinishOnClickListener2(UploadMessageHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void onClick(DialogInterface dialog,  int which) {
        dialog.dismiss();
        this.handler.activity.finish();
        PhotoListActivity.instance.finish();
    }
}
