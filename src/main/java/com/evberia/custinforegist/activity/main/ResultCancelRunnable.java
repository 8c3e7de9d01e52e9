/*
 * Unlike ResultFinishRunnable, which returns code 4 or 5, this returns 6 with an Intent carrying
 * no extras.
 */
package com.evberia.custinforegist.activity.main;

import android.content.Intent;

/**
 * 设置结果码6并结束界面
 */
final class ResultCancelRunnable implements Runnable {
	private ResultActivity1 activity;

	ResultCancelRunnable(ResultActivity1 activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		Intent intent = new Intent();
		activity.setResult(6, intent);
		activity.finish();
	}
}
