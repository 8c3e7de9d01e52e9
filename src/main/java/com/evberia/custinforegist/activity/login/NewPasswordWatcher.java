/*
 * Shows a tip icon next to the new-password field. Blank text hides it. Fewer than 6 characters
 * shows the error icon and 6 or more shows the correct icon; for example, "abcde" shows error.
 */
package com.evberia.custinforegist.activity.login;

import android.view.View;

import com.evberia.custinforegist.R;
import com.evberia.custinforegist.activity.BaseTextWatcher;
import com.evberia.custinforegist.upload.StringUtils2;

/**
 * 新密码输入框监听，根据输入长度决定是否提示
 */
final class NewPasswordWatcher extends BaseTextWatcher{
	private ForgetPwdActivity activity;
	
	NewPasswordWatcher(ForgetPwdActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		super.onTextChanged(s, start, before, count);
		
		if(StringUtils2.isBlank(s.toString())) {
			activity.tipPswdImage.setVisibility(View.INVISIBLE);
		} else {
			activity.tipPswdImage.setVisibility(View.VISIBLE);
			if(s.length() < 6) {
				activity.tipPswdImage.setImageResource(R.drawable.ic_error);
			} else {
				activity.tipPswdImage.setImageResource(R.drawable.ic_correct);
			}
		}
	}
}
