package com.evberia.custinforegist.activity.main;

import android.content.DialogInterface;

/**
 * Same behaviour as FinishOnDismissListener; used for the code 1 error dialog.
 */
final class FinishOnDismissListener2 implements DialogInterface.OnClickListener {

	private MainHandler handler;

	FinishOnDismissListener2(MainHandler mainhandler) {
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
