/*
 * Dismisses its dialog on any button; MultiUploadRunnable attaches it to the take-a-photo-first
 * prompt.
 */
package com.evberia.custinforegist.activity.register;

import android.content.DialogInterface;

final class DismissClickListenerB implements DialogInterface.OnClickListener  {

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
