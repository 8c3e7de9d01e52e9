/*
 * Closes the new-password screen after a failed request. When the activity's flag is not "0", it
 * also finishes the province-selection screen held in SelectProvinceActivity.instance.
 */
package com.evberia.custinforegist.activity.login;

import android.content.DialogInterface;

final class SetNewPwdFailListener implements
        android.content.DialogInterface.OnClickListener {

    private SetNewPwdHandler handler;

    SetNewPwdFailListener(SetNewPwdHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // The flag value "0" is the one ActivateDialogListener passes when opening this screen.
        if ("0".equals(handler.activity.flag)) {
            handler.activity.finish();
        } else {
            SelectProvinceActivity.instance.finish();
            handler.activity.finish();
        }
    }

}
