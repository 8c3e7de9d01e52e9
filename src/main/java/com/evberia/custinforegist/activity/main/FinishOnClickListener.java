/*
 * Dialog button handler that dismisses the dialog, opens the main screen through CommonUtils with
 * the activity held by the given ChangePwdHandler, and then finishes that activity.
 */
package com.evberia.custinforegist.activity.main;

import android.content.DialogInterface;

import com.evberia.custinforegist.CommonUtils;

final class FinishOnClickListener implements DialogInterface.OnClickListener
{
    private ChangePwdHandler activity;

    FinishOnClickListener(ChangePwdHandler handler)
    {
        this.activity = handler;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
        CommonUtils.openMainActivity(this.activity.activity);
        this.activity.activity.finish();
    }
}
