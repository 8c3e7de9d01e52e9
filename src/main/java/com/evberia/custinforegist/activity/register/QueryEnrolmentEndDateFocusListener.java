/*
 * When the end-date field gains focus, sets recordCount to 1 so the picked date goes to the end
 * field. It then hides the soft keyboard for that view and opens the date picker. Losing focus
 * does nothing.
 */
package com.evberia.custinforegist.activity.register;

import android.view.View;

final class QueryEnrolmentEndDateFocusListener implements View.OnFocusChangeListener
{
	private QueryEnrolmentActivity activity;

	QueryEnrolmentEndDateFocusListener(QueryEnrolmentActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onFocusChange(View v, boolean hasFocus)
	{
		if (hasFocus)
		{
			activity.recordCount = 1;
			QueryEnrolmentActivity.hideSoftInput(activity, v);
			QueryEnrolmentActivity.showDatePicker(activity);
		}
	}
}
