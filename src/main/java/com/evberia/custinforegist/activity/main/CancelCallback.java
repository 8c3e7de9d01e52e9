/*
 * Turns the logout request's outcome into handler messages. Both callbacks cancel the activity
 * timer first. They then send what 4 when "tradeState" is "0000" and what 5 otherwise, carrying
 * the description or a timeout text when one exists.
 */
package com.evberia.custinforegist.activity.main;

import android.os.Message;

import java.net.SocketTimeoutException;
import java.util.Map;

/**
 * 注销请求回调接口
 * 
 * 
 */
public final class CancelCallback implements com.octo.android.robospice.d.b.b_2 {
	private PictureCollectActivity activity;

	public CancelCallback(PictureCollectActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void a() {
		try {
			// 取消服务超时计时器
			activity.cancelTimer();
			// A null map or a non-String value throws into the catch, which sends an empty 5 that
			// CancelHandler shows as its generic failure text.
			Map response = activity.request.getResponseValues();
			String state = (String) response.get("tradeState");
			if ("0000".equals(state)) {
				activity.handler.sendEmptyMessage(4);
			} else {
				String description = (String) response.get("description");
				Message message = activity.handler.obtainMessage(5, description);
				message.sendToTarget();
			}
		} catch (Exception e) {
			e.printStackTrace();
			activity.handler.sendEmptyMessage(5);
		}
	}

	@Override
	public final void a(com.octo.android.robospice.persistence.a.b_2 exception) {
		activity.cancelTimer();
		if (exception.getCause() instanceof SocketTimeoutException) {
			Message message = activity.handler.obtainMessage(5, "注销请求超时, 请重试！");
			message.sendToTarget();
		} else {
			activity.handler.sendEmptyMessage(5);
		}
	}
}
