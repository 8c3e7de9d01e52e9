/*
 * Confirm handler for the fetch-timeout dialog; it only dismisses the dialog and leaves the order
 * screen open.
 */
package com.evberia.custinforegist.activity.main;

import android.content.DialogInterface;

final class TimeoutDialogListener implements android.content.DialogInterface.OnClickListener {
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
