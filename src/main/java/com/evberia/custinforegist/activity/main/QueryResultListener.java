/*
 * Receives the outcome of the activity's state query and passes it to the handler as code 1 or 2,
 * cancelling the activity's timer first in both callbacks. On success it reads tradeState,
 * description and state from the response map. A tradeState of "0000" posts code 1 carrying "1"
 * when state is "1", and the description otherwise. Any other tradeState, including a missing one,
 * posts code 2 with the description.
 */
package com.evberia.custinforegist.activity.main;

import java.net.SocketTimeoutException;
import java.util.Map;

public final class QueryResultListener implements com.octo.android.robospice.d.b.b_2 {

	private LocaleTakePhotosAddAndIdsActivity activity;

	public QueryResultListener(LocaleTakePhotosAddAndIdsActivity activity) {
		this.activity = activity;
	}

	public final void a() {
		try {
			this.activity.cancelTimer();
			Map result = this.activity.stateRequest.getResponseValues();
			String tradeState = (String) result.get("tradeState");
			String description = (String) result.get("description");
			if ("0000".equals(tradeState)) {
				String state = (String) result.get("state");
				if ("1".equals(state)) {
					this.activity.handler.obtainMessage(1, state) .sendToTarget();
				} else {
					this.activity.handler.obtainMessage(1, description).sendToTarget();
				}
			} else {
				this.activity.handler.obtainMessage(2, description).sendToTarget();
			}
		} catch (Exception exception) {
			// A missing map, a value that is not a String, or any other exception ends in an empty
			// code 2, so the handler gets no text.
			exception.printStackTrace();
			this.activity.handler.sendEmptyMessage(2);
		}
	}

	public final void a(com.octo.android.robospice.persistence.a.b_2 exception) {
		this.activity.cancelTimer();
		// A socket-timeout cause posts code 2 with a timeout text, and any other failure posts an
		// empty code 2.
		if ((exception.getCause() instanceof SocketTimeoutException)) {
			this.activity.handler.obtainMessage(2,"查询请求超时, 请重试！").sendToTarget();
		} else {
			this.activity.handler.sendEmptyMessage(2);
		}
	}
}
