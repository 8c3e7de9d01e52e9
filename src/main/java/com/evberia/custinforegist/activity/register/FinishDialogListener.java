/*
 * Handles the button on the server-response dialog: it closes the dialog, opens the main screen,
 * and finishes the registration activity.
 */
package com.evberia.custinforegist.activity.register;

import android.content.DialogInterface;

import com.evberia.custinforegist.CommonUtils;

final class FinishDialogListener implements DialogInterface.OnClickListener {
    private PictureHandler handler;

    FinishDialogListener(PictureHandler pictureHandler) {
        this.handler = pictureHandler;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
        // Finishing comes after the launch, so the user never lands on an empty back stack.
        CommonUtils.openMainActivity(this.handler.activity);
        this.handler.activity.finish();
    }
}
