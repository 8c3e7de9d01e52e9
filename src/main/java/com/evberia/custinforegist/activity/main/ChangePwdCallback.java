/*
 * Maps the password-change response to ChangePwdActivity's handler. A "tradeState" of "0000" sends
 * what 1, and any other value sends 2 with the server description. A failure sends 2 with a
 * timeout text only when the cause is a SocketTimeoutException.
 */
package com.evberia.custinforegist.activity.main;

import java.net.SocketTimeoutException;
import java.util.Map;

public final class ChangePwdCallback implements com.octo.android.robospice.d.b.b_2 {
	private ChangePwdActivity activity;

	public ChangePwdCallback(ChangePwdActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void a() {
		try {
			// 取消服务超时计时器
			activity.cancelTimer();
			Map response = activity.changePwdRequest.getResponseValues();
			String state = (String) response.get("tradeState");

			if ("0000".equals(state)) {
				activity.handler.sendEmptyMessage(1);
			} else {
				String description = (String) response.get("description");
				activity.handler.obtainMessage(2, description).sendToTarget();
			}
		} catch (Exception e) {
			// Any exception while reading the response, such as a null map, still sends an empty
			// 2, so the activity gets a failure message.
			e.printStackTrace();
			activity.handler.sendEmptyMessage(2);
		}
	}

	@Override
	public final void a(com.octo.android.robospice.persistence.a.b_2 exception) {
		activity.cancelTimer();
		if (exception.getCause() instanceof SocketTimeoutException) {
			activity.handler.obtainMessage(2, "服务请求超时, 请重试!").sendToTarget();
		} else {
			activity.handler.sendEmptyMessage(2);
		}
	}
}
