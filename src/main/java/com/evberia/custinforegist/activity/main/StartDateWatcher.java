/*
 * Shows the start-date tip icon on every text change: the error image for empty text and the
 * correct image otherwise. No format check is made here; DateSetListener writes the text as
 * year-MM-dd.
 */
package com.evberia.custinforegist.activity.main;

import android.text.TextUtils;
import android.view.View;

import com.evberia.custinforegist.R;
import com.evberia.custinforegist.activity.BaseTextWatcher;

/**
 * 开始时间 文本变化监听器
 */
final class StartDateWatcher extends BaseTextWatcher {
	private QueryPhotoHistoryActivity activity;

	StartDateWatcher(QueryPhotoHistoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before,
			int count) {
		super.onTextChanged(s, start, before, count);
		activity.startTipIcon.setVisibility(View.VISIBLE);
		if (TextUtils.isEmpty(s)) {
			activity.startTipIcon.setImageResource(R.drawable.ic_error);
		} else {
			activity.startTipIcon.setImageResource(R.drawable.ic_correct);
		}
	}
}
