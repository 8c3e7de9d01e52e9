/*
 * Dismisses its dialog when any button is clicked; no other state is touched.
 */
package com.evberia.custinforegist.activity.main;

import android.content.DialogInterface;

final class DismissWarningListener implements DialogInterface.OnClickListener {

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		dialog.dismiss();
	}
}
