/*
 * Turns the work-number activation result into messages for WorkNoActivateActivity's handler,
 * after stopping its timer. "0000" stores the communication id and description and sends message
 * 1. "0002" stores the province in SoapRequest.reservedTextC and sends message 4. Any other state,
 * a read error or a failure sends message 2.
 */
package com.evberia.custinforegist.activity.login;

import android.util.Log;

import com.evberia.custinforegist.api.config.SoapRequest;

import java.net.SocketTimeoutException;
import java.util.Map;

public final class WorkNoActivateRequestListener implements
        com.octo.android.robospice.d.b.b_2 {
    
    private WorkNoActivateActivity activity;
    
    public WorkNoActivateRequestListener(WorkNoActivateActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void a() {
        try {
            activity.cancelTimer();
            Map response = activity.workNoRequest.getResponseValues();
            String state = (String) response.get("tradeState");
            if ("0000".equals(state)) {
                // communicaId is later passed to the new-password screen by
                // ActivateDialogListener.
                activity.communicaId = (String) response.get("communicaID");
                activity.tipMessage = (String) response.get("description");
                Log.e("", "desc: " + activity.tipMessage);
                activity.handler.sendEmptyMessage(1);
            } else if ("0002".equals(state)) {
                // The province is kept in a static field, so it is shared across the app rather
                // than stored on this activity.
                SoapRequest.reservedTextC = (String) response.get("Province");
                activity.handler.sendEmptyMessage(4);
            } else {
                String text = (String) response.get("description");
                activity.handler.obtainMessage(2, text).sendToTarget();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Sent with no text, so the handler shows "获取失败, 请重试!".
            activity.handler.sendEmptyMessage(2);
        }
    }

    @Override
    public final void a(
            com.octo.android.robospice.persistence.a.b_2 exception) {
        activity.cancelTimer();
        // Only a timeout cause gets its own text; any other failure falls back to the handler's
        // default.
        if (exception.getCause() instanceof SocketTimeoutException) {// 响应超时
            activity.handler.obtainMessage(2, "获取请求超时, 请重试！")
                    .sendToTarget();
        } else {// 其他异常
            activity.handler.sendEmptyMessage(2);
        }
    }

}
