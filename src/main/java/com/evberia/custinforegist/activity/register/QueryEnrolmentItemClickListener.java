/*
 * Handles a choice in the check-type dialog: it dismisses the dialog if there is one, stores the
 * clicked position as channelIndex and shows the matching channel name.
 */
package com.evberia.custinforegist.activity.register;

import android.view.View;
import android.widget.AdapterView;

import com.evberia.custinforegist.ui.dialog.PinterestDialog;

final class QueryEnrolmentItemClickListener implements AdapterView.OnItemClickListener
{
	private final PinterestDialog dialog;
	private QueryEnrolmentActivity activity;

	QueryEnrolmentItemClickListener(QueryEnrolmentActivity activity, PinterestDialog dialog)
	{
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public final void onItemClick(AdapterView<?> adapter, View view, int newCheckType, long id)
	{
		if (dialog != null)
		{
			dialog.dismiss();
		}
		activity.channelIndex = newCheckType;
		// The position indexes channelNames directly, so the dialog list must match that array's
		// order and length.
		activity.checkTypeView.setText(activity.channelNames[newCheckType]);
	}
}
