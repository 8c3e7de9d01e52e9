/*
 * Dialog button listener that dismisses the dialog, then finishes both the activity held by the
 * given TakePhotosHandler and the static PhotoListActivity instance.
 */
package com.evberia.custinforegist.activity.main;

import android.content.DialogInterface;

final class FinishDialogListener3 implements DialogInterface.OnClickListener
{
	private TakePhotosHandler handler;

	FinishDialogListener3(TakePhotosHandler handler)
	{
		this.handler = handler;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
		handler.activity.finish();
		PhotoListActivity.instance.finish();
	}
}
