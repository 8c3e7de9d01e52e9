/*
 * Sets queryFlag to 1 before opening the date picker, so DateSetListener writes the chosen date
 * into the end field.
 */
package com.evberia.custinforegist.activity.main;

import android.view.View;

/**
 * 结束时间 点击事件
 */
final class EndDateClickListener implements View.OnClickListener {
	private QueryPhotoHistoryActivity activity;

	EndDateClickListener(QueryPhotoHistoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.queryFlag = 1;
		QueryPhotoHistoryActivity.showDatePicker(activity);
	}
}
