/*
 * Dismisses the dialog on any button click, ignoring which button was pressed.
 */
package com.evberia.custinforegist.activity.main;

import android.content.DialogInterface;

final class DialogDismissClickListener implements DialogInterface.OnClickListener {

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
