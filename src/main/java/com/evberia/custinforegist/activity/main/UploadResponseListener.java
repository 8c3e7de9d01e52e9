/*
 * Receives the outcome of the activity's pending upload request: tradeState "0000" posts message 4
 * with the description, and any other tradeState posts 5 with it. Parsing errors and request
 * failures also post 5, with a timeout text only when the cause is a SocketTimeoutException.
 */
package com.evberia.custinforegist.activity.main;

import java.net.SocketTimeoutException;
import java.util.Map;

public final class UploadResponseListener implements com.octo.android.robospice.d.b.b_2 {
    
	private LocaleTakePhotosAndIdsActivity activity;
    
    public UploadResponseListener(LocaleTakePhotosAndIdsActivity activity) {
		this.activity=activity;
	}

	@Override
	public final void a() {
        try {
            // cancelTimer runs before parsing, so it happens even if reading the response throws.
            activity.cancelTimer();
            
            Map<String, Object> resultMap = activity.pendingRequest.getResponseValues();

            String tradeState = (String) resultMap.get("tradeState");
            String description = (String) resultMap.get("description");
            if ("0000".equals(tradeState)) {
                activity.uiHandler.obtainMessage(4, description).sendToTarget();
            } else {
                activity.uiHandler.obtainMessage(5, description).sendToTarget();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Posts 5 with no object, so the handler gets a null obj here instead of a
            // description.
            activity.uiHandler.sendEmptyMessage(5);
        }
    }

    @Override
    public final void a(final com.octo.android.robospice.persistence.a.b_2 spiceException) {
        activity.cancelTimer();
        if (spiceException.getCause() instanceof SocketTimeoutException) {
            activity.uiHandler.obtainMessage(5, "上传请求超时, 请重试！").sendToTarget();
        } else {
            activity.uiHandler.sendEmptyMessage(5);
        }

    }
}
