/*
 * Handles OK on the password-changed dialog. It dismisses the dialog, opens the picture collection
 * screen through CommonUtils and finishes the password activity held by the handler.
 */
package com.evberia.custinforegist.activity.main;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

import com.evberia.custinforegist.CommonUtils;

final class ModifyPwdDialogListener implements OnClickListener {

	private ModifyPwdHandler handler;

	ModifyPwdDialogListener(ModifyPwdHandler handler) {
		this.handler = handler;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		CommonUtils.openPictureCollect(handler.activity);
		handler.activity.finish();
	}
}
