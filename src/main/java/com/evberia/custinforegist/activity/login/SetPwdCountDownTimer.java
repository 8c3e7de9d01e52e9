/*
 * Three-minute countdown for the new-password screen. It shows the remaining seconds each second
 * and, when it expires, finishes the screen, plus the province-selection screen when flag is not
 * "0".
 */
package com.evberia.custinforegist.activity.login;

import android.os.CountDownTimer;

final class SetPwdCountDownTimer extends CountDownTimer {

	private WorkNoSetNewPwdActivity activity;

	SetPwdCountDownTimer(WorkNoSetNewPwdActivity activity) {
		// 180000 ms is 3 minutes, with a tick every 1000 ms.
		super(180000, 1000);
		this.activity = activity;
	}

	@Override
	public final void onTick(long millisUntilFinished) {
		// Integer division truncates the seconds, so 179500 ms shows "剩余179秒".
		activity.surplusTimeText.setText(String.format("剩余%d秒",
				millisUntilFinished / 1000));
	}

	@Override
	public final void onFinish() {
		if("0".equals(activity.flag)){
			activity.finish();
		}else{
			activity.finish();
			SelectProvinceActivity.instance.finish();
		}
	}

}
