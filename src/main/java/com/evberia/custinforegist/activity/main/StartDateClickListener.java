/*
 * Sets queryFlag to 0 before opening the date picker, so DateSetListener writes the chosen date
 * into the start field.
 */
package com.evberia.custinforegist.activity.main;

import android.view.View;

/**
 * 开始时间 点击事件
 */
final class StartDateClickListener implements View.OnClickListener {
	private QueryPhotoHistoryActivity activity;

	StartDateClickListener(QueryPhotoHistoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.queryFlag = 0;
		QueryPhotoHistoryActivity.showDatePicker(activity);
	}
}
