/*
 * Handles the history query response; both callbacks cancel the activity timer first. A
 * "tradeState" of "0000" stores count and queryInfo in SoapRequest statics, sets totalCount and
 * sends what 4, which HistoryHandler parses from those statics. Other states send 5 with the
 * description.
 */
package com.evberia.custinforegist.activity.main;

import android.os.Message;

import java.net.SocketTimeoutException;
import java.util.Map;

import com.evberia.custinforegist.api.config.SoapRequest;

/**
 * 【电子照片历史业务查询】请求结果回调接口
 * 
 */
public final class HistoryQueryCallback implements com.octo.android.robospice.d.b.b_2 {
	private QueryPhotoHistoryActivity activity;

	public HistoryQueryCallback(QueryPhotoHistoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void a() {
		try {
			// 取消服务超时计时器
			activity.cancelTimer();
			Map response = activity.queryRequest.getResponseValues();
			String state = (String) response.get("tradeState");
			if ("0000".equals(state)) {
				SoapRequest.reservedTextG = (String) response.get("count");
				SoapRequest.reservedTextH2 = (String) response.get("queryInfo");
				// 查询到的结果数
				activity.totalCount = Integer.parseInt((String) response.get("count"));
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
