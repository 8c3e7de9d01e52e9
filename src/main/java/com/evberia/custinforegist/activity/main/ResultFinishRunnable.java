/*
 * Reports ResultActivity1's outcome to its caller. When allVerified holds, code 4 carries
 * photo1Length as "length" and finishFlag; otherwise code 5 carries no extras. The activity
 * finishes in both cases.
 */
package com.evberia.custinforegist.activity.main;

import android.content.Intent;

/**
 * 设置结果并结束界面
 * 
 */
final class ResultFinishRunnable implements Runnable {
	private ResultActivity1 activity;

	ResultFinishRunnable(ResultActivity1 activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		if (activity.allVerified) {
			Intent intent = new Intent();
			intent.putExtra("length", activity.photo1Length);
			intent.putExtra("finishFlag", activity.finishFlag);
			activity.setResult(4, intent);
			activity.finish();
		} else {
			Intent intent = new Intent();
			activity.setResult(5, intent);
			activity.finish();
		}
	}
}
