/*
 * Dismisses the activation-success dialog and opens WorkNoSetNewPwdActivity with flag "1", the
 * work number as "userid" and provinceCode as "communicaID". These are the extras that activity
 * reads in onCreate.
 */
package com.evberia.custinforegist.activity.login;

import android.content.DialogInterface;
import android.content.Intent;

final class OpenSetNewPwdDialogListener implements DialogInterface.OnClickListener {
    private SelectProvinceHandler handler;

    OpenSetNewPwdDialogListener(
            SelectProvinceHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        Intent intent = new Intent(handler.activity, WorkNoSetNewPwdActivity.class);
        intent.putExtra("flag", "1");
        intent.putExtra("userid", handler.activity.workNo);
        intent.putExtra("communicaID", handler.activity.provinceCode);
        handler.activity.startActivity(intent);
    }
}
