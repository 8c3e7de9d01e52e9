/*
 * Length check for the first new-password field. At 8 or more characters it shows the correct icon
 * on tipNewPwd1Image; otherwise it shows the error icon.
 */
package com.evberia.custinforegist.activity.login;

import android.view.View;

import com.evberia.custinforegist.R;
import com.evberia.custinforegist.activity.BaseTextWatcher;

final class PwdLengthWatcher extends BaseTextWatcher {

	private WorkNoSetNewPwdActivity activity;

	PwdLengthWatcher(WorkNoSetNewPwdActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before,
			int count) {
		super.onTextChanged(s, start, before, count);
		activity.tipNewPwd1Image.setVisibility(View.VISIBLE);
		// For example, 7 characters shows the error icon and 8 shows the correct icon.
		if (s.length() < 8) {
			activity.tipNewPwd1Image.setImageResource(R.drawable.ic_error);
		} else {
			activity.tipNewPwd1Image.setImageResource(R.drawable.ic_correct);
		}
	}

}
