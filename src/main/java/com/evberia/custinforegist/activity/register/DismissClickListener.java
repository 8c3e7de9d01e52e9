/*
 * Dialog listener that only closes the dialog, for whichever button it is attached to.
 */
package com.evberia.custinforegist.activity.register;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener  {
	DismissClickListener() {}

	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
