package com.evberia.custinforegist.activity.main;

import android.content.DialogInterface;

/**
 * Closes the capture screen and the photo list together after the user confirms the dialog.
 */
final class FinishOnDismissListener implements DialogInterface.OnClickListener {
	private MainHandler handler;

	FinishOnDismissListener(MainHandler mainhandler) {
		handler = mainhandler;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		handler.activity.finish();
		// Needs FormAddPhotosActivity.instance to be set; if it is null this throws.
		FormAddPhotosActivity.instance.finish();
	}
}
