/*
 * Marks the confirm-password field as it is edited. The tip shows correct only when the text is
 * exactly six digits and equals the new-password field, so "123456" against "123456" passes, while
 * "12345" or "654321" fails. The comparison is made only when this watcher fires.
 */
package com.evberia.custinforegist.activity.main;

import android.text.TextUtils;
import android.view.View;

import com.evberia.custinforegist.R;
import com.evberia.custinforegist.activity.BaseTextWatcher;

final class ConfirmPwdWatcher extends BaseTextWatcher {
	private ChangePwdActivity activity;

	ConfirmPwdWatcher(ChangePwdActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before,
			int count) {
		super.onTextChanged(s, start, before, count);
		activity.confirmPwdTip.setVisibility(View.VISIBLE);
		if (!TextUtils.isEmpty(s) && s.toString().matches("\\d{6}")
				&& s.toString().equals(activity.newPwdEdit.getText().toString())) {
			activity.confirmPwdTip.setImageResource(R.drawable.ic_correct);
		} else {
			activity.confirmPwdTip.setImageResource(R.drawable.ic_error);
		}
	}
}
