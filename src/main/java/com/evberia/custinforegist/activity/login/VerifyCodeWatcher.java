/*
 * Shows a tip icon next to the verification-code field. Blank text hides it. Fewer than 6
 * characters shows the error icon and 6 or more shows the correct icon; for example, "12345" shows
 * error.
 */
package com.evberia.custinforegist.activity.login;

import android.view.View;

import com.evberia.custinforegist.R;
import com.evberia.custinforegist.activity.BaseTextWatcher;
import com.evberia.custinforegist.upload.StringUtils2;

/**
 * 验证码输入框监听，根据输入长度决定是否提示
 */
final class VerifyCodeWatcher extends BaseTextWatcher{
	private ForgetPwdActivity activity;

	VerifyCodeWatcher(ForgetPwdActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		super.onTextChanged(s, start, before, count);
		
		if(StringUtils2.isBlank(s.toString())) {
			activity.tipIdentifyIdImage.setVisibility(View.INVISIBLE);
		} else {
			activity.tipIdentifyIdImage.setVisibility(View.VISIBLE);
			if(s.length() < 6) {
				activity.tipIdentifyIdImage.setImageResource(R.drawable.ic_error);
			} else {
				activity.tipIdentifyIdImage.setImageResource(R.drawable.ic_correct);
			}
		}
	}
}
