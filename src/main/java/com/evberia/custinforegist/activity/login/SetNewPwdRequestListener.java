/*
 * Both callbacks stop the screen's timer and report to its handler. Success with tradeState "0000"
 * sends message 1; every other outcome sends message 2.
 */
package com.evberia.custinforegist.activity.login;

import java.net.SocketTimeoutException;
import java.util.Map;

/**
 * 设置新密码请求的回调监听器
 * 
 */
public final class SetNewPwdRequestListener implements com.octo.android.robospice.d.b.b_2 {

	private WorkNoSetNewPwdActivity activity;

	public SetNewPwdRequestListener(WorkNoSetNewPwdActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void a() {
		try {
			// The timer is stopped inside the try, so an exception here is also reported as
			// message 2.
			activity.cancelTimer();
			Map response = activity.modifyRequest.getResponseValues();
			String state = (String) response.get("tradeState");
			if ("0000".equals(state)) { // 调用接口成功
				activity.handler
                        .obtainMessage(1).sendToTarget();
			} else { // 调用接口失败
				String text = (String) response.get("description");
				activity.handler.obtainMessage(
						2, text).sendToTarget();
			}
		} catch (Exception e) {
			e.printStackTrace();
			activity.handler
					.obtainMessage(2).sendToTarget();
		}
	}

	@Override
	public final void a(
			com.octo.android.robospice.persistence.a.b_2 exception) {
		activity.cancelTimer();
		// The timeout is sent as message 2 with text, not as message 3, so it is shown in the
		// confirm dialog.
		if (exception.getCause() instanceof SocketTimeoutException) {// 响应超时
			activity.handler
					.obtainMessage(2,
							"服务请求超时, 请重试！").sendToTarget();
		} else {// 其他异常
			activity.handler
					.obtainMessage(2).sendToTarget();
		}
	}

}
