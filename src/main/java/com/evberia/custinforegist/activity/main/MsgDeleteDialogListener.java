/*
 * Handles the delete choice in a message's action dialog by asking MsgActivity to delete the entry
 * one before the clicked list position.
 */
package com.evberia.custinforegist.activity.main;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

final class MsgDeleteDialogListener implements OnClickListener {

	private MsgItemClickListener parentListener;
	private final int position;

	MsgDeleteDialogListener(MsgItemClickListener parentListener, int position) {
		this.parentListener = parentListener;
		this.position = position;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// 删除消息
		dialog.dismiss();
		// The click position is shifted down by one, so a click at position 3 deletes index 2.
		MsgActivity.deleteMsg(parentListener.activity, position - 1);
	}
}
