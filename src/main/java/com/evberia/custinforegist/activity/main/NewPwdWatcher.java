package com.evberia.custinforegist.activity.main;

import android.text.TextUtils;
import android.view.View;

import com.evberia.custinforegist.R;
import com.evberia.custinforegist.activity.BaseTextWatcher;

final class NewPwdWatcher extends BaseTextWatcher {
	private ChangePwdActivity activity;

	NewPwdWatcher(ChangePwdActivity activity) {
		this.activity = activity;
	}

	/**
	 * Marks the old password field: it must be exactly six digits. The matches() check already
	 * rules out empty text.
	 */
	@Override
	public final void onTextChanged(CharSequence s, int start, int before,
			int count) {
		super.onTextChanged(s, start, before, count);
		activity.oldPwdTip.setVisibility(View.VISIBLE);
		if (!TextUtils.isEmpty(s) && s.toString().matches("\\d{6}")) {
			activity.oldPwdTip.setImageResource(R.drawable.ic_correct);
		} else {
			activity.oldPwdTip.setImageResource(R.drawable.ic_error);
		}
	}
}
