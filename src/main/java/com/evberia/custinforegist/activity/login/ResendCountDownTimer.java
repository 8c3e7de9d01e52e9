/*
 * Counts down 180 seconds in 1-second ticks, showing the remaining seconds in timeText, and calls
 * switchForm with true when it finishes.
 */
package com.evberia.custinforegist.activity.login;

import android.os.CountDownTimer;

/**
 * 重新发送验证码定时器
 */
final class ResendCountDownTimer extends CountDownTimer {
	private ForgetPwdActivity activity;
	
	ResendCountDownTimer(ForgetPwdActivity activity) {
		super(180 * 1000, 1000);
		this.activity = activity;
	}

	@Override
	public void onFinish() {
		ForgetPwdActivity.switchForm(activity, true);
	}
	
	@Override
	public void onTick(long millisUntilFinished) {
		// Integer division truncates, so 179999 ms shows "剩余179秒".
		String count = String.format("剩余%d秒", millisUntilFinished / 1000);
		activity.timeText.setText(count);
	}
}
