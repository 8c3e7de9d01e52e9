/*
 * Dialog listener for TakePhotoHandler2 that dismisses the dialog and starts ConfirmActivity with
 * the TakePhotoAndIdsActivity's launching intent, adding card, ip and similar; similar comes from
 * similarityInfo, which TakePhotoHandler2 also uses to choose the face tip text.
 */
package com.evberia.custinforegist.activity.register;

import android.content.DialogInterface;
import android.content.Intent;

//确认对话框 跳转确认页面
final class HandlerConfirmListener implements DialogInterface.OnClickListener {
	private TakePhotoHandler2 handler;

	HandlerConfirmListener(TakePhotoHandler2 activity) {
		this.handler = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		Intent intent = handler.activity.getIntent();
		intent.setClass(
				handler.activity, ConfirmActivity.class);
		intent.putExtra("card", handler.activity.identityCard);
		intent.putExtra("ip", handler.activity.serverIp);
		intent.putExtra("similar", handler.activity.similarityInfo);
		handler.activity.startActivity(intent);
	}
}
