/*
 * Confirm handler for the no-network dialog: after dismissing it, it finishes the photo screen and
 * then the static FormAddPhotosActivity.instance, so both screens close.
 */
package com.evberia.custinforegist.activity.main;

import android.content.DialogInterface;

final  class NetworkDialogListener implements android.content.DialogInterface.OnClickListener{
	private LocalTakePhotosHandler handler;
	NetworkDialogListener(LocalTakePhotosHandler localTakePhotosHandler) {
		handler = localTakePhotosHandler;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		handler.activity.finish();
		FormAddPhotosActivity.instance.finish();
	}
}
