/*
 * Handles the second choice in a message's action dialog by asking MsgActivity to show the detail
 * of the entry one before the clicked position.
 */
package com.evberia.custinforegist.activity.main;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

final class MsgMarkDialogListener implements OnClickListener {

	private MsgItemClickListener parentListener;
	private final int position;

	MsgMarkDialogListener(MsgItemClickListener parentListener, int position) {
		this.parentListener = parentListener;
		this.position = position;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// As with delete, a click at position 3 maps to index 2.
		MsgActivity.showMsgDetail(parentListener.activity, position - 1);
	}
}
