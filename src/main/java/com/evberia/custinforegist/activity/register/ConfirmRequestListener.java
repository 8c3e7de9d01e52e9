/*
 * Handles the result of the registration request started from ConfirmActivity and turns it into
 * messages on the activity's handler. Both callbacks cancel the activity's timer first. The
 * response is read from cardRegisterRequest or phoneRegisterRequest, whichever the card type and
 * switches select. It is reported as what 1 with the server description or as what 2 with a
 * failure text. An exception while reading the response also ends in a what 2 message.
 */
package com.evberia.custinforegist.activity.register;

import java.net.SocketTimeoutException;
import java.util.Map;

import com.evberia.custinforegist.activity.login.LoginHelper;
import com.evberia.custinforegist.upload.StringUtils2;

public final class ConfirmRequestListener implements com.octo.android.robospice.d.b.b_2 {

    private ConfirmActivity activity;

    public ConfirmRequestListener(ConfirmActivity activity) {
        this.activity = activity;
    }

    @Override
    @SuppressWarnings("unchecked")
    public final void a() {
        try {
            activity.cancelTimer();
            Map<String, Object> resultInfos;
            // The card request is read only when the card type code is "01" and either
            // LoginHelper.cardSwitch is "1" or the card status is "4"; every other combination
            // reads phoneRegisterRequest. A null value among those evaluated throws, and the catch
            // block sends the fixed what 2 text.
            if (activity.identityCard.getCardTypeCode().equals("01")
                    && (LoginHelper.cardSwitch.equals("1")
                            || activity.identityCard.getStatus().equals("4"))) {
                resultInfos = (Map<String, Object>) activity.cardRegisterRequest
                        .getResponseValues();
            } else {
                resultInfos = (Map<String, Object>) activity.phoneRegisterRequest
                        .getResponseValues();
            }

            // Only tradeState "0000" takes the what 1 path; any other value, including a missing
            // one, takes the what 2 path.
            String tradeState = (String) resultInfos.get("tradeState");
            String message = (String) resultInfos.get("description");
            if ("0000".equals(tradeState)) {
                if ("1".equals(activity.uploadType)) {
                    activity.handler.obtainMessage(1, message)
                            .sendToTarget();
                } else {
                    activity.handler.obtainMessage(1, message)
                            .sendToTarget();
                }
            } else {
                // The server's rec_desc is combined with the description by
                // StringUtils2.wrapDetailLink, and the result is sent as what 2.
                String detailLink = (String) resultInfos.get("rec_desc");
                activity.handler.obtainMessage(
                        2,
                        StringUtils2.wrapDetailLink(message,
                                detailLink)).sendToTarget();
            }
        } catch (Exception e) {
            e.printStackTrace();
            activity.handler.obtainMessage(2,
                    "返档失败，请勿销售(序号：39001)").sendToTarget();
        }
    }

    @Override
    public final void a(com.octo.android.robospice.persistence.a.b_2 exception) {
        activity.cancelTimer();
        // A timeout cause sends what 2 with a null obj. A null exception or any other cause sends
        // what 2 with the fixed failure text.
        if (exception != null
                && exception.getCause() instanceof SocketTimeoutException) {
            activity.handler.obtainMessage(2).sendToTarget();
        } else {
            activity.handler.obtainMessage(2,
                    "返档失败，请勿销售(序号：39001)").sendToTarget();
        }
    }

}
