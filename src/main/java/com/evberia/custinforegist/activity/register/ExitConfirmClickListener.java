/*
 * Dialog button handler that leaves the registration flow: it dismisses the dialog, opens the main
 * activity through CommonUtils and finishes the activity held by the ConfirmHandler.
 */
package com.evberia.custinforegist.activity.register;

import android.content.DialogInterface;

import com.evberia.custinforegist.CommonUtils;

final class ExitConfirmClickListener implements DialogInterface.OnClickListener {

    private ConfirmHandler holder;

    ExitConfirmClickListener(ConfirmHandler holder) {
        this.holder = holder;
    }

    @Override
    public final void onClick(DialogInterface dialog,
            int which) {
        dialog.dismiss();
        CommonUtils.openMainActivity(holder.activity);
        holder.activity.finish();
    }
}
