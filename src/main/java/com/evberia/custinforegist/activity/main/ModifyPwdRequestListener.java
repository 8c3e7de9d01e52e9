/*
 * Turns the password-change response into handler messages. A tradeState of "0000" sends code 1.
 * Any other state sends code 2 with the server description. An error sends code 2, either alone or
 * with a timeout text.
 */
package com.evberia.custinforegist.activity.main;

import java.net.SocketTimeoutException;
import java.util.Map;

public final class ModifyPwdRequestListener implements com.octo.android.robospice.d.b.b_2 {

	private ModifyPwdActivity activity;

	public ModifyPwdRequestListener(ModifyPwdActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void a() {
		try {
			activity.cancelTimer();
			Map returnInfoMap = activity.request.getResponseValues();
			String tradeState = (String) returnInfoMap.get("tradeState");
			if ("0000".equals(tradeState)) {
				// 修改成功
				activity.handler.sendEmptyMessage(1);
			} else {
				// 修改失败, 提示错误信息
				String promptAlert = (String) returnInfoMap.get("description");
				activity.handler.obtainMessage(2, promptAlert).sendToTarget();
			}
		} catch (Exception e) {
			e.printStackTrace();
			activity.handler.sendEmptyMessage(2);
		}
	}

	@Override
	public final void a(com.octo.android.robospice.persistence.a.b_2 spiceException) {
		activity.cancelTimer();
		// A timeout cause is still sent as code 2 with its own text, not as the handler's code 3.
		if (spiceException.getCause() instanceof SocketTimeoutException) {
			// 调用接口异常，提示超时消息
			activity.handler.obtainMessage(2, "服务请求超时, 请重试!").sendToTarget();
		} else {
			activity.handler.sendEmptyMessage(2);
		}
	}
}
