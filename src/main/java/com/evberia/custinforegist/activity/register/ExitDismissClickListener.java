/*
 * Dialog button handler with the same steps as ExitConfirmClickListener: it dismisses the dialog,
 * opens the main activity via CommonUtils, then finishes the ConfirmHandler's activity.
 */
package com.evberia.custinforegist.activity.register;

import android.content.DialogInterface;

import com.evberia.custinforegist.CommonUtils;

final class ExitDismissClickListener implements DialogInterface.OnClickListener {

	private ConfirmHandler holder;
	
	ExitDismissClickListener(ConfirmHandler holder) {
		this.holder = holder;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		CommonUtils.openMainActivity(holder.activity);
        holder.activity.finish();
	}
	
}
