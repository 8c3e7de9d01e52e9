/*
 * Closes the activation-result dialog and opens WorkNoSetNewPwdActivity, passing the work number
 * and communication id from the handler's WorkNoActivateActivity along with flag "0".
 */
package com.evberia.custinforegist.activity.login;

import android.content.DialogInterface;
import android.content.Intent;

final class ActivateDialogListener implements DialogInterface.OnClickListener {

    private WorkNoActivateHandler handler;

    ActivateDialogListener(WorkNoActivateHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        Intent intent;
        intent = new Intent(handler.activity, WorkNoSetNewPwdActivity.class);
        intent.putExtra("flag", "0");
        // workNo and communicaId are read from the activity when the button is clicked, so they
        // hold whatever WorkNoActivateRequestListener stored at that moment.
        intent.putExtra("userid", handler.activity.workNo);
        intent.putExtra("communicaID", handler.activity.communicaId);
        handler.activity.startActivity(intent);
    }

}
