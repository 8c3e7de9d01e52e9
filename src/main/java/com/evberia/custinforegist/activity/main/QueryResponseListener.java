/*
 * Receives the outcome of the activity's query request and turns it into uiHandler message 1 or 2.
 * On a response it reads tradeState, description and state from queryRequest's response values. On
 * a failure it posts 2, adding a timeout text only for a socket timeout.
 */
package com.evberia.custinforegist.activity.main;

import java.net.SocketTimeoutException;
import java.util.Map;

public final class QueryResponseListener implements com.octo.android.robospice.d.b.b_2 {

    private LocaleTakePhotosAndIdsActivity activity;

    public QueryResponseListener(LocaleTakePhotosAndIdsActivity activity) {
		this.activity=activity;
	}

	@Override
	public final void a() {
        try {
            // The timer is cancelled before parsing, so it is cancelled even when reading the
            // response throws.
            activity.cancelTimer();
            
            Map<String, Object> resultMap = activity.queryRequest.getResponseValues();

            String tradeState = (String) resultMap.get("tradeState");
            String description = (String) resultMap.get("description");

            if ("0000".equals(tradeState)) {
                String queryState = (String) resultMap.get("state");
                // Message 1 carries the string "1" itself when state is "1" and the description
                // otherwise, so the handler has to tell the two apart by value.
                if ("1".equals(queryState)) {
                    activity.uiHandler.obtainMessage(1, queryState).sendToTarget();
                } else {
                    activity.uiHandler.obtainMessage(1, description).sendToTarget();
                }
            } else {
                activity.uiHandler.obtainMessage(2, description).sendToTarget();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A null map or a non-String value lands here and posts 2 with no object, unlike the
            // server-error path, which carries the description.
            activity.uiHandler.sendEmptyMessage(2);
        }
    }

    @Override
    public final void a(final com.octo.android.robospice.persistence.a.b_2 spiceException) {
        activity.cancelTimer();
        if (spiceException.getCause() instanceof SocketTimeoutException) {
            activity.uiHandler.obtainMessage(2, "查询请求超时, 请重试！").sendToTarget();
        } else {
            activity.uiHandler.sendEmptyMessage(2);
        }
    }
}
