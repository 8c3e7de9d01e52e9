/*
 * One-shot timer task that reports a request timeout. When it fires, it logs, sends requestCode to
 * the handler as an empty message, and clears the activity's timer field so a later executeRequest
 * sees no armed timer.
 */
package com.evberia.custinforegist.activity;

import android.os.Handler;
import android.util.Log;

import java.util.TimerTask;

/**
 * <p>
 * 描述：请求超时Task
 * </p>
 */

final class RequestTimeoutTask extends TimerTask {
	private final int requestCode; // 请求方式
	private final Handler handler;// 主线程handler
	private BaseActivity activity;

	/**
	 * @param requestCode
	 *            请求代码
	 * @param handler
	 *            主线程Handler
	 */
	RequestTimeoutTask(BaseActivity activity, Handler handler, int requestCode) {
		this.activity = activity;
		this.handler = handler;
		this.requestCode = requestCode;
	}

	/**
	 * @see java.util.TimerTask#run()
	 */
	@Override
	public final void run() {
		Log.e("", "请求超时!");
		handler.sendEmptyMessage(requestCode);
		activity.mRequestTimer = null;
	}
}
