/*
 * Handles the order query response. On tradeState "0000" it copies OrderCount, OrderInfo,
 * OrderCheck and staffCode into static SoapRequest fields and sends code 4 to the activity
 * handler, which parses them. Any other state sends code 5 with the server description.
 */
package com.evberia.custinforegist.activity.main;

import com.evberia.custinforegist.api.config.SoapRequest;

import java.net.SocketTimeoutException;
import java.util.Map;

public final class PhotoListRequestListener implements com.octo.android.robospice.d.b.b_2 {

	private PhotoListActivity activity;

	public PhotoListRequestListener(PhotoListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void a() {
		try {
			activity.cancelTimer();
			Map returnInfoMap = activity.request.getResponseValues();
			String tradeState = (String) returnInfoMap.get("tradeState");
			if ("0000".equals(tradeState)) {
				// 查询成功
				SoapRequest.reservedTextD = (String) returnInfoMap
						.get("OrderCount");
				SoapRequest.reservedTextE = (String) returnInfoMap
						.get("OrderInfo");
				SoapRequest.reservedTextF = (String) returnInfoMap
						.get("OrderCheck");
				SoapRequest.reservedTextV = (String) returnInfoMap
						.get("staffCode");
				activity.handler.sendEmptyMessage(4);
			} else {
				// 查询失败, 提示错误信息
				String promptAlert = (String) returnInfoMap.get("description");
				activity.handler.obtainMessage(5, promptAlert).sendToTarget();
			}
		} catch (Exception e) {
			// Any exception, such as a null response map or a non-String value, is reported as
			// code 5 with no text and shown as the generic failure.
			e.printStackTrace();
			activity.handler.sendEmptyMessage(5);
		}
	}

	@Override
	public final void a(com.octo.android.robospice.persistence.a.b_2 spiceException) {
		activity.cancelTimer();
		// A timeout is still sent as code 5, carrying its own text, not as code 6.
		if (spiceException.getCause() instanceof SocketTimeoutException) {
			// 调用接口异常，提示超时消息
			activity.handler.obtainMessage(5, "获取请求超时, 请重试！").sendToTarget();
		} else {
			activity.handler.sendEmptyMessage(5);
		}
	}
}
