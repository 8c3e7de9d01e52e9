/*
 * Shows a tip icon next to the phone-number field. Blank text hides it. Fewer than 10 characters
 * shows the error icon; for example, 9 digits show error and 10 show correct.
 */
package com.evberia.custinforegist.activity.login;

import android.view.View;

import com.evberia.custinforegist.R;
import com.evberia.custinforegist.activity.BaseTextWatcher;
import com.evberia.custinforegist.upload.StringUtils2;

/**
 * 手机号码输入框监听，根据输入长度决定是否提示
 */
final class PhoneInputWatcher extends BaseTextWatcher{
	private ForgetPwdActivity activity;
	
	PhoneInputWatcher(ForgetPwdActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		super.onTextChanged(s, start, before, count);
		
		if(StringUtils2.isBlank(s.toString())) {
			activity.tipNoImage.setVisibility(View.INVISIBLE);
		} else {
			activity.tipNoImage.setVisibility(View.VISIBLE);
			if(s.length() < 10) {
				activity.tipNoImage.setImageResource(R.drawable.ic_error);
			} else {
				activity.tipNoImage.setImageResource(R.drawable.ic_correct);
			}
		}
	}
}
