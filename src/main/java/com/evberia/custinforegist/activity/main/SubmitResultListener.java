/*
 * Receives the outcome of the activity's report request and forwards it to the handler as code 4
 * or 5, cancelling the activity's timer first in both callbacks. A tradeState of "0000" posts code
 * 4 with the description. Any other value, including a missing one, posts code 5 with it.
 */
package com.evberia.custinforegist.activity.main;

import java.net.SocketTimeoutException;
import java.util.Map;

public final class SubmitResultListener implements com.octo.android.robospice.d.b.b_2 {

	private LocaleTakePhotosAddAndIdsActivity activity;

	public SubmitResultListener(LocaleTakePhotosAddAndIdsActivity activity) {
		this.activity = activity;
	}

	public final void a() {
		try {
			this.activity.cancelTimer();
			Map result = this.activity.reportRequest.getResponseValues();
			String tradeState = (String) result.get("tradeState");
			String description = (String) result.get("description");
			if ("0000".equals(tradeState)) {
				this.activity.handler.obtainMessage(4, description).sendToTarget();
			} else {
				this.activity.handler.obtainMessage(5, description).sendToTarget();
			}
		} catch (Exception exception) {
			exception.printStackTrace();
			// Any exception while reading the response, for example a missing map, sends an empty
			// code 5.
			this.activity.handler.sendEmptyMessage(5);
		}
	}

	public final void a(com.octo.android.robospice.persistence.a.b_2 exception) {
		this.activity.cancelTimer();
		// A failure posts code 5 with a timeout text when the cause is a socket timeout, and an
		// empty code 5 otherwise.
		if ((exception.getCause() instanceof SocketTimeoutException)) {
			this.activity.handler.obtainMessage(5,"上传请求超时, 请重试！").sendToTarget();
		} else {
			this.activity.handler.sendEmptyMessage(5);
		}
	}
}
