/*
 * Same as HandlerConfirmListener: closes the dialog and opens ConfirmActivity through the
 * activity's own intent, with similarityInfo sent as similar.
 */
package com.evberia.custinforegist.activity.register;

import android.content.DialogInterface;
import android.content.Intent;

//对话框确认(跳转)
final class HandlerConfirmListenerAlt
implements DialogInterface.OnClickListener {
    private TakePhotoHandler2 handler;

    HandlerConfirmListenerAlt(TakePhotoHandler2 activity) {
        this.handler = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // Reusing getIntent keeps the extras the activity was started with; the activity is not
        // finished, so it stays beneath ConfirmActivity.
        Intent intent = this.handler.activity.getIntent();
        intent.setClass(this.handler.activity, ConfirmActivity.class);
        intent.putExtra("card", this.handler.activity.identityCard);
        intent.putExtra("ip", this.handler.activity.serverIp);
        intent.putExtra("similar", this.handler.activity.similarityInfo);
        this.handler.activity.startActivity(intent);
    }
}
