/*
 * On click, sets recordCount to 1, so QueryEnrolmentDateSetListener writes the picked date into
 * the end field, then opens the date picker.
 */
package com.evberia.custinforegist.activity.register;

import android.view.View;

final class QueryEnrolmentEndDateClickListener implements View.OnClickListener
{
	private QueryEnrolmentActivity activity;

	QueryEnrolmentEndDateClickListener(QueryEnrolmentActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View view)
	{
		activity.recordCount = 1;
		QueryEnrolmentActivity.showDatePicker(activity);
	}
}
