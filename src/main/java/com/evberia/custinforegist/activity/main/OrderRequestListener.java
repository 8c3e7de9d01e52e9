/*
 * Receives the outcome of the order query and forwards it to FormAddPhotosActivity's handler. Both
 * callbacks stop the activity's timer first. A trade state of '0000' stores the order count, info
 * and check strings in static SoapRequest fields and then sends message 1 for the handler to
 * parse. Any other state, any exception and any request failure send message 2, carrying a server
 * description or timeout text when one is available.
 */
package com.evberia.custinforegist.activity.main;

import java.net.SocketTimeoutException;
import java.util.Map;

import com.evberia.custinforegist.api.config.SoapRequest;

public final class OrderRequestListener implements com.octo.android.robospice.d.b.b_2{
	private FormAddPhotosActivity activity;

	public OrderRequestListener(FormAddPhotosActivity formAddPhotosActivity) {
		activity = formAddPhotosActivity;
	}

	@Override
	public final void a() {
		try {
			activity.cancelTimer();
			Map map = activity.orderRequest.getResponseValues();
			if ("0000".equals((String) map.get("tradeState"))) {

				// 处理成功
				SoapRequest.reservedTextD = (String) map.get("OrderCount");
				SoapRequest.reservedTextE = (String) map.get("OrderInfo");
				SoapRequest.reservedTextF = (String) map.get("OrderCheck");

				// This has to come after the three assignments, because the handler reads those
				// SoapRequest fields when it runs.
				activity.handler.sendEmptyMessage(1);
			} else {

				// 服务器返回的失败原因
				String errorMessage = (String) map.get("description");
				activity.handler.obtainMessage(2, errorMessage)
						.sendToTarget();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// No text is attached, so the handler shows its generic retry dialog.
			activity.handler.sendEmptyMessage(2);
		}
	}

	@Override
	public final void a(com.octo.android.robospice.persistence.a.b_2 spiceException) {
		activity.cancelTimer();
		if (spiceException.getCause() instanceof SocketTimeoutException) {
			activity.handler.obtainMessage(2, "获取请求超时, 请重试！")
					.sendToTarget();
		} else {
			activity.handler.sendEmptyMessage(2);
		}
	}

}
