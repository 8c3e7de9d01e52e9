/*
 * Dialog button listener that dismisses the dialog and opens ConfirmActivity by retargeting the
 * TakePhotoHandler activity's own launching intent, so its existing extras travel along with card,
 * ip and similar.
 */
package com.evberia.custinforegist.activity.register;

import android.content.DialogInterface;
import android.content.Intent;

// 跳转确认页面
final class ConfirmNavigationListener implements DialogInterface.OnClickListener {
	private TakePhotoHandler owner;

	ConfirmNavigationListener(TakePhotoHandler dialog) {
		this.owner = dialog;
	}

	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		Intent intent = owner.activity.getIntent();
		intent.setClass(owner.activity, ConfirmActivity.class);
		intent.putExtra("card", owner.activity.identityCard);
		intent.putExtra("ip", owner.activity.serverIp);
		intent.putExtra("similar", owner.activity.similarity);
		owner.activity.startActivity(intent);
	}
}
