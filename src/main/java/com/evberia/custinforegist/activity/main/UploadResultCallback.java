/*
 * Maps the reply of the activity's queryRequest to handler messages. Message 4 is sent when
 * tradeState is "0000" and message 5 otherwise, each with the reply's description. An exception or
 * a failure passed to the second a() sends message 5 without it.
 */
package com.evberia.custinforegist.activity.main;

import java.net.SocketTimeoutException;
import java.util.Map;

public final class UploadResultCallback implements com.octo.android.robospice.d.b.b_2 {

	private LocaleTakePhotosActivity activity;

	public UploadResultCallback(LocaleTakePhotosActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void a() {
		try {
			activity.cancelTimer();
			Map responseMap = activity.queryRequest.getResponseValues();
			String tradeState = (String) responseMap.get("tradeState");
			String description = (String) responseMap.get("description");
			// The constant comes first, so a null tradeState takes the message 5 branch instead of
			// throwing.
			if ("0000".equals(tradeState)) {
				activity.uploadHandler.obtainMessage(4, description).sendToTarget();
			} else {
				activity.uploadHandler.obtainMessage(5, description).sendToTarget();
			}
		} catch (Exception e) {
			e.printStackTrace();
			activity.uploadHandler.sendEmptyMessage(5);
		}
	}

	@Override
	public final void a(com.octo.android.robospice.persistence.a.b_2 spiceException) {
		activity.cancelTimer();
		// Only a SocketTimeoutException cause gets the timeout text. Any other cause, including
		// null, sends message 5 with no obj.
		if (spiceException.getCause() instanceof SocketTimeoutException) {
			activity.uploadHandler.obtainMessage(5, "上传请求超时, 请重试！").sendToTarget();
		} else {
			activity.uploadHandler.sendEmptyMessage(5);
		}
	}
}
