/*
 * Dismisses the dialog and finishes the handler's SelectProvinceActivity. SelectProvinceHandler
 * uses it for the default login-failure dialog, when no usable error text arrived.
 */
package com.evberia.custinforegist.activity.login;

import android.content.DialogInterface;

final class ProvinceFinishDialogListener implements DialogInterface.OnClickListener {
    private SelectProvinceHandler handler;

    ProvinceFinishDialogListener(
            SelectProvinceHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();

        handler.activity.finish();
    }
}
