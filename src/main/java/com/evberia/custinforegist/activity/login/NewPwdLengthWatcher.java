/*
 * Length check for the code field of the new-password screen. At 6 or more characters it shows the
 * correct icon on tipCodeImage; otherwise it shows the error icon.
 */
package com.evberia.custinforegist.activity.login;

import android.view.View;

import com.evberia.custinforegist.R;
import com.evberia.custinforegist.activity.BaseTextWatcher;

final class NewPwdLengthWatcher extends BaseTextWatcher {

	private WorkNoSetNewPwdActivity activity;

	NewPwdLengthWatcher(WorkNoSetNewPwdActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before,
			int count) {
		super.onTextChanged(s, start, before, count);
		activity.tipCodeImage.setVisibility(View.VISIBLE);
		// For example, 5 characters shows the error icon and 6 shows the correct icon.
		if (s.length() < 6) {
			activity.tipCodeImage.setImageResource(R.drawable.ic_error);
		} else {
			activity.tipCodeImage.setImageResource(R.drawable.ic_correct);
		}
	}

}
