/*
 * When the start-date field gains focus, sets recordCount to 0 so the picked date goes to the
 * start field. It then hides the soft keyboard for that view and opens the date picker. Losing
 * focus does nothing.
 */
package com.evberia.custinforegist.activity.register;

import android.view.View;

final class QueryEnrolmentStartDateFocusListener implements View.OnFocusChangeListener
{
	private QueryEnrolmentActivity activity;

	QueryEnrolmentStartDateFocusListener(QueryEnrolmentActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onFocusChange(View v, boolean hasFocus)
	{
		if (hasFocus)
		{
			activity.recordCount = 0;
			QueryEnrolmentActivity.hideSoftInput(activity, v);
			QueryEnrolmentActivity.showDatePicker(activity);
		}
	}
}
