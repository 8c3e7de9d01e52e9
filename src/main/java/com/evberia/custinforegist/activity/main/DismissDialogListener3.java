/*
 * Dialog button listener that only closes the dialog it is attached to, leaving the screen open.
 */
package com.evberia.custinforegist.activity.main;

import android.content.DialogInterface;

final class DismissDialogListener3 implements DialogInterface.OnClickListener {

	DismissDialogListener3() {
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
