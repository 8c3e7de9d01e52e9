/*
 * Turns the reply of the activity's checkRequest into handler messages. A tradeState of "0000"
 * gives message 1. Any other reply, a thrown exception or a failure passed to the second a() gives
 * message 2.
 */
package com.evberia.custinforegist.activity.main;

import java.net.SocketTimeoutException;
import java.util.Map;

public final class QueryResultCallback implements com.octo.android.robospice.d.b.b_2 {

	private LocaleTakePhotosActivity activity;

	public QueryResultCallback(LocaleTakePhotosActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void a() {
		try {
			// cancelTimer runs first in both methods. Here it is inside the try, so if it throws,
			// the catch sends message 2.
			activity.cancelTimer();
			Map responseMap = activity.checkRequest.getResponseValues();
			String tradeState = (String) responseMap.get("tradeState");
			String description = (String) responseMap.get("description");
			// The constant is on the left, so a missing tradeState (null) goes to message 2
			// instead of throwing. With "0000", message 1 carries "1" when state is "1" and the
			// description otherwise.
			if ("0000".equals(tradeState)) {
				String state = (String) responseMap.get("state");
				if ("1".equals(state)) {
					activity.uploadHandler.obtainMessage(1, state).sendToTarget();
				} else {
					activity.uploadHandler.obtainMessage(1, description).sendToTarget();
				}
			} else {
				activity.uploadHandler.obtainMessage(2, description).sendToTarget();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// A null map or a non-String value ends here as message 2 with no obj.
			activity.uploadHandler.sendEmptyMessage(2);
		}
	}

	@Override
	public final void a(com.octo.android.robospice.persistence.a.b_2 spiceException) {
		activity.cancelTimer();
		// Only a SocketTimeoutException cause gets the timeout text. Any other cause, including
		// null, sends an empty message 2.
		if (spiceException.getCause() instanceof SocketTimeoutException) {
			activity.uploadHandler.obtainMessage(2, "查询请求超时, 请重试！").sendToTarget();
		} else {
			activity.uploadHandler.sendEmptyMessage(2);
		}
	}
}
