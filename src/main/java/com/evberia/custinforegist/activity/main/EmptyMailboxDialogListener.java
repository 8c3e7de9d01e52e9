/*
 * Handles OK on the empty-mailbox dialog by closing the dialog, then finishing the message
 * activity held by the runnable that showed it.
 */
package com.evberia.custinforegist.activity.main;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

final class EmptyMailboxDialogListener implements OnClickListener {

	private EmptyMailboxRunnable parent;

	EmptyMailboxDialogListener(EmptyMailboxRunnable parent) {
		this.parent = parent;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		parent.activity.finish();
	}
}
