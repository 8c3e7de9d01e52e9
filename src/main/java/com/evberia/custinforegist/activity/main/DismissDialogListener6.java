/*
 * Dialog button listener that only dismisses the dialog it is attached to, whichever button was
 * pressed.
 */
package com.evberia.custinforegist.activity.main;

import android.content.DialogInterface;

final class DismissDialogListener6 implements DialogInterface.OnClickListener {
	
	DismissDialogListener6() {
    }

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		dialog.dismiss();
	}
}
