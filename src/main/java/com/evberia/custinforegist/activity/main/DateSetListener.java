/*
 * Writes the date chosen in the picker into the start or end field of QueryPhotoHistoryActivity.
 * The field is chosen by queryFlag: 0 selects start and any other value selects end.
 */
package com.evberia.custinforegist.activity.main;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

/**
 * 检索时间设置监听器
 */
final class DateSetListener implements DatePickerDialog.OnDateSetListener {
	private QueryPhotoHistoryActivity activity;

	DateSetListener(QueryPhotoHistoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onDateSet(DatePicker view, int year, int month,
			int dayOfMonth) {
		// The picker's month is zero-based, so month 2 and day 5 become "03" and "05", giving
		// year-03-05 on screen and year0305 stored.
		String monthStr = String.format("%02d", (month + 1));
		String dateStr = String.format("%02d", dayOfMonth);
		if (activity.queryFlag == 0) {
			// 开始查询时间
			activity.startTimeInput.setText("" + year + "-" + monthStr + "-"
					+ dateStr);
			activity.startDate = "" + year + monthStr + dateStr;
		} else {
			// 结束查询时间
			activity.endTimeInput.setText("" + year + "-" + monthStr + "-"
					+ dateStr);
			activity.endDate = "" + year + monthStr + dateStr;
		}
	}
}
