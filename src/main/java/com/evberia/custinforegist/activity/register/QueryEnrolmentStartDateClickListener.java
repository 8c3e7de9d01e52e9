/*
 * On click, sets recordCount to 0, so QueryEnrolmentDateSetListener writes the picked date into
 * the start field, then opens the date picker.
 */
package com.evberia.custinforegist.activity.register;

import android.view.View;

final class QueryEnrolmentStartDateClickListener implements View.OnClickListener
{
	private QueryEnrolmentActivity activity;

	QueryEnrolmentStartDateClickListener(QueryEnrolmentActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View view)
	{
		activity.recordCount = 0;
		QueryEnrolmentActivity.showDatePicker(activity);
	}
}
