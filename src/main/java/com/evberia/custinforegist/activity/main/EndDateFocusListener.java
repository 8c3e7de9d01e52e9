/*
 * When the end field gains focus, sets queryFlag to 1, hides the soft keyboard and opens the date
 * picker; losing focus does nothing.
 */
package com.evberia.custinforegist.activity.main;

import android.view.View;

/**
 * 结束时间 获得焦点监听
 */
final class EndDateFocusListener implements View.OnFocusChangeListener {
	private QueryPhotoHistoryActivity activity;

	EndDateFocusListener(QueryPhotoHistoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			activity.queryFlag = 1;
			QueryPhotoHistoryActivity.hideSoftInput(activity, v);
			QueryPhotoHistoryActivity.showDatePicker(activity);
		}
	}
}
