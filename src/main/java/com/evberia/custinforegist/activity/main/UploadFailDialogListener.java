/*
 * Confirm handler for the upload-failure dialog: it dismisses the dialog, finishes the photo
 * screen reached through the handler, then finishes the static FormAddPhotosActivity.instance,
 * which must be non-null.
 */
package com.evberia.custinforegist.activity.main;

import android.content.DialogInterface;

final  class UploadFailDialogListener implements android.content.DialogInterface.OnClickListener {
	private LocalTakePhotosHandler handler;

	UploadFailDialogListener(LocalTakePhotosHandler localTakePhotosHandler) {
		handler = localTakePhotosHandler;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		handler.activity.finish();
		FormAddPhotosActivity.instance.finish();
	}
}
