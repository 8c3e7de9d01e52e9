package com.evberia.custinforegist.activity.register;

import android.content.DialogInterface;

import com.evberia.custinforegist.base.App;

final class CancelDialogListener implements DialogInterface.OnCancelListener {
    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        // Cancelling the read dialog cancels the read under way.
        App.getInstance().cancel();
    }
}
