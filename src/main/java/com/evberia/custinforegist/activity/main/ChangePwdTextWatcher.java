/*
 * Checks the new-password field on every keystroke. The tip beside it turns to the correct icon
 * only for exactly six digits, and the confirm tip is judged again against the confirm field's
 * current text.
 */
package com.evberia.custinforegist.activity.main;

import android.text.TextUtils;
import android.view.View;

import com.evberia.custinforegist.R;
import com.evberia.custinforegist.activity.BaseTextWatcher;

final class ChangePwdTextWatcher extends BaseTextWatcher {

	private ChangePwdActivity activity;

	ChangePwdTextWatcher(ChangePwdActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onTextChanged(CharSequence charSequence, int start,
			int before, int count) {
		super.onTextChanged(charSequence, start, before, count);
		// 显示图片
		activity.newPwdTip.setVisibility(View.VISIBLE);
		// Empty text, or anything other than exactly six ASCII digits, gets the error icon:
		// "12345" and "12a456" fail, while "123456" passes.
		if (TextUtils.isEmpty(charSequence)
				|| !charSequence.toString().matches("\\d{6}")) {
			activity.newPwdTip.setImageResource(R.drawable.ic_error);
		} else {
			activity.newPwdTip.setImageResource(R.drawable.ic_correct);
		}

		String confirm = activity.confirmPwdEdit.getText().toString();
		// 两次输入不同则提示错误
		if (TextUtils.isEmpty(confirm) || TextUtils.isEmpty(charSequence)) {
			return;
		}
		// Both fields must be six digits and equal, so new "123456" with confirm "123457" shows
		// the error icon.
		if (!confirm.matches("\\d{6}")
				|| !charSequence.toString().matches("\\d{6}")
				|| !confirm.equals(charSequence.toString())) {
			activity.confirmPwdTip.setImageResource(R.drawable.ic_error);
		} else {
			activity.confirmPwdTip.setImageResource(R.drawable.ic_correct);
		}
	}
}
