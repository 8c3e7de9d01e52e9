/*
 * Dismisses the dialog and closes the handler's SelectProvinceActivity. SelectProvinceHandler
 * attaches this listener when a login failure carries server text.
 */
package com.evberia.custinforegist.activity.login;

import android.content.DialogInterface;

final class ProvinceErrorFinishDialogListener implements DialogInterface.OnClickListener {
    private SelectProvinceHandler handler;

    ProvinceErrorFinishDialogListener(
            SelectProvinceHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        handler.activity.finish();
    }
}
