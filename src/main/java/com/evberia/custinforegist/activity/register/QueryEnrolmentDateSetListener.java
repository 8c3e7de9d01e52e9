/*
 * Writes the picked date into the start or end field of QueryEnrolmentActivity. The field is
 * chosen by recordCount, which the start listeners set to 0 and the end listeners set to 1 before
 * they open the picker.
 */
package com.evberia.custinforegist.activity.register;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

final class QueryEnrolmentDateSetListener implements DatePickerDialog.OnDateSetListener
{
	private QueryEnrolmentActivity activity;

	QueryEnrolmentDateSetListener(QueryEnrolmentActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onDateSet(DatePicker picker, int year, int month, int day)
	{
		// DatePicker months start at zero, hence month+1. For example, month 2 and day 5 in year Y
		// give the text "Y-03-05" and the stored value "Y0305".
		String monthStr = String.format("%02d", Integer.valueOf(month+1));
		String dayStr = String.format("%02d", Integer.valueOf(day));
		
		// Any recordCount other than 0 targets the end field.
		if (activity.recordCount == 0)
		{
			activity.startTimeEdit.setText(new StringBuilder().append(year).append("-").append(monthStr).append("-").append(dayStr).toString());
			activity.startDate = new StringBuilder().append(year).append(monthStr).append(dayStr).toString();
		}
		else
		{
			activity.endTimeEdit.setText(new StringBuilder().append(year).append("-").append(monthStr).append("-").append(dayStr).toString());
			activity.endDate = new StringBuilder().append(year).append(monthStr).append(dayStr).toString();
		}
	}
}
