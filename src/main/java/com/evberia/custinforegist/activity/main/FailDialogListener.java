/*
 * Confirm handler for the generic fetch-failure dialog; dismissing it is its only action, so the
 * order screen stays open.
 */
package com.evberia.custinforegist.activity.main;

import android.content.DialogInterface;

final class FailDialogListener implements android.content.DialogInterface.OnClickListener {
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
