/*
 * Closes the flow after a successful password change. It always finishes
 * WorkNoActivateActivity.instance and this screen, and when flag is not "0" it also finishes
 * SelectProvinceActivity.instance.
 */
package com.evberia.custinforegist.activity.login;

import android.content.DialogInterface;

final class SetNewPwdSuccessListener implements
        android.content.DialogInterface.OnClickListener {

    private SetNewPwdHandler handler;

    SetNewPwdSuccessListener(SetNewPwdHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // Flag "0" is the path started from ActivateDialogListener, where no province screen was
        // opened.
        if ("0".equals(handler.activity.flag)) {
            WorkNoActivateActivity.instance.finish();
            handler.activity.finish();
        } else {
            SelectProvinceActivity.instance.finish();
            WorkNoActivateActivity.instance.finish();
            handler.activity.finish();
        }
    }

}
