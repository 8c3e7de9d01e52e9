/*
 * When the start field gains focus, sets queryFlag to 0, hides the soft keyboard and opens the
 * date picker; losing focus does nothing.
 */
package com.evberia.custinforegist.activity.main;

import android.view.View;

/**
 * 开始时间 获得焦点监听
 */
final class StartDateFocusListener implements View.OnFocusChangeListener {
	private QueryPhotoHistoryActivity activity;

	StartDateFocusListener(QueryPhotoHistoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			activity.queryFlag = 0;
			QueryPhotoHistoryActivity.hideSoftInput(activity, v);
			QueryPhotoHistoryActivity.showDatePicker(activity);
		}
	}
}
