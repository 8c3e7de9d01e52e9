/*
 * Ends the photo list's refresh state and then dismisses the dialog shown over the list.
 */
package com.evberia.custinforegist.activity.main;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

final class PhotoListDialogListener implements OnClickListener {

	private PhotoListActivity activity;

	PhotoListDialogListener(PhotoListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.listView.onRefreshComplete();
		dialog.dismiss();
	}

}
