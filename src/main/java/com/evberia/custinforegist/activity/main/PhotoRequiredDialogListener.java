/*
 * Closes the dialog when a button is pressed; FaceCompareTask2 attaches it to the prompt shown
 * when a photo record is missing.
 */
package com.evberia.custinforegist.activity.main;

import android.content.DialogInterface;

final class PhotoRequiredDialogListener implements DialogInterface.OnClickListener {
	PhotoRequiredDialogListener() {
    }

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		dialog.dismiss();
	}
}
