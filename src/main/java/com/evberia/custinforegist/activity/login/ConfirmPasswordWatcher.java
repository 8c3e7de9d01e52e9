/*
 * Shows a tip icon next to the confirm-password field as the user types. Blank text hides the icon
 * but keeps its space (INVISIBLE). Text shorter than 6 characters shows the error icon; for
 * example, "12345" shows error and "123456" shows correct.
 */
package com.evberia.custinforegist.activity.login;

import android.view.View;

import com.evberia.custinforegist.R;
import com.evberia.custinforegist.activity.BaseTextWatcher;
import com.evberia.custinforegist.upload.StringUtils2;

/**
 * 确认密码输入框监听，根据输入长度决定是否提示
 */
final class ConfirmPasswordWatcher extends BaseTextWatcher{
	private ForgetPwdActivity activity;
	
	ConfirmPasswordWatcher(ForgetPwdActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		super.onTextChanged(s, start, before, count);
		
		if(StringUtils2.isBlank(s.toString())) {
			activity.tipNewPswdImage.setVisibility(View.INVISIBLE);
		} else {
			activity.tipNewPswdImage.setVisibility(View.VISIBLE);
			if(s.length() < 6) {
				activity.tipNewPswdImage.setImageResource(R.drawable.ic_error);
			} else {
				activity.tipNewPswdImage.setImageResource(R.drawable.ic_correct);
			}
		}
	}
}
