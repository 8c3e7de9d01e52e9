/*
 * Listener for the phone verification request. Both outcomes cancel the activity's timer first. On
 * tradeState "0000" it stores communicaID and posts 8 to requestHandler. Any other state, any
 * exception or a failed request posts 9, carrying the server description, a fixed text, or no
 * object for a socket timeout.
 */
package com.evberia.custinforegist.activity.register;

import java.net.SocketTimeoutException;
import java.util.Map;

final class ValidationCallback implements com.octo.android.robospice.d.b.b_2 {
    private PictureActivity activity;

    private ValidationCallback(PictureActivity pictureActivity) {
        activity = pictureActivity;
    }

    ValidationCallback(PictureActivity pictureActivity, byte b) {
        this(pictureActivity);
    }

    public final void a() {
        try {
            activity.cancelTimer();
            Map map = activity.verifyPhoneRequest.getResponseValues();
            if ("0000".equals((String) map.get("tradeState"))) {
                activity.communicaId = (String) map.get("communicaID");
                activity.requestHandler.obtainMessage(8).sendToTarget();
                return;
            }
            // Map.get returns null when description is absent, so message 9 then carries a null
            // object.
            activity.requestHandler.obtainMessage(9, (String) map.get("description")).sendToTarget();
        } catch (Exception e) {
            e.printStackTrace();
            activity.requestHandler.obtainMessage(9, "该证件未验证通过，请勿销售！").sendToTarget();
        }
    }

    public final void a(com.octo.android.robospice.persistence.a.b_2 exception) {
        activity.cancelTimer();
        // A null exception or a non-timeout cause posts 9 with a fixed text that carries serial
        // number 39001. A timeout posts 9 with no object.
        if (exception == null || !(exception.getCause() instanceof SocketTimeoutException)) {
            activity.requestHandler.obtainMessage(9, "一证五户验证失败，请勿销售(序号：39001)").sendToTarget();
            return;
        }
        activity.requestHandler.obtainMessage(9).sendToTarget();
    }
}
