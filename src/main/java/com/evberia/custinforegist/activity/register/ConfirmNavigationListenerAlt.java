/*
 * Same navigation as ConfirmNavigationListener: whichever button is pressed, the dialog closes and
 * ConfirmActivity starts with card, ip and similar added.
 */
package com.evberia.custinforegist.activity.register;

import android.content.DialogInterface;
import android.content.Intent;

//跳转确认页面
final class ConfirmNavigationListenerAlt
implements DialogInterface.OnClickListener {
    private TakePhotoHandler owner;

    ConfirmNavigationListenerAlt(TakePhotoHandler dialog) {
        this.owner = dialog;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // getIntent returns the activity's stored intent, so setClass and the extras change it in
        // place for later getIntent calls too.
        Intent intent = this.owner.activity.getIntent();
        intent.setClass(this.owner.activity, ConfirmActivity.class);
        intent.putExtra("card", this.owner.activity.identityCard);
        intent.putExtra("ip", this.owner.activity.serverIp);
        intent.putExtra("similar", this.owner.activity.similarity);
        this.owner.activity.startActivity(intent);
    }
}
