/*
 * Listener for the identity verification request. Both outcomes first cancel the activity's timer
 * and then report through requestHandler. A parsed response is read from verifyIdentityRequest and
 * becomes message 3 or 4 depending on tradeState. A failed request always posts 4.
 */
package com.evberia.custinforegist.activity.register;

import android.util.Log;

import com.evberia.custinforegist.CommonUtils;
import com.evberia.custinforegist.api.config.SoapRequest;
import com.evberia.custinforegist.upload.StringUtils2;

import java.net.SocketTimeoutException;
import java.util.Map;

public final class CertAddressCallback implements com.octo.android.robospice.d.b.b_2 {
    private PictureActivity activity;

    public CertAddressCallback(PictureActivity pictureActivity) {
        activity = pictureActivity;
    }

    /**
     * On "0000" the certificate address is decrypted with the secondary key
     * before posting 3; other states post 4 with description and rec_desc combined.
     */
    public final void a() {
        try {
            activity.cancelTimer();
            // Any exception in this block, such as a null response map or a failed decrypt, goes
            // to the catch, which posts 4 with the fixed refusal text.
            Map map = activity.verifyIdentityRequest.getResponseValues();
            if ("0000".equals((String) map.get("tradeState"))) {
                // communicaId and reservedText are written before message 3 is posted, so both are
                // set by the time that message is handled.
                activity.communicaId = (String) map.get("communicaID");
                activity.reservedText = CommonUtils.decryptToString((String) map.get("certificateAdd"), SoapRequest.secondaryKey);
                Log.e("", "证件地址已获取");
                activity.requestHandler.obtainMessage(3).sendToTarget();
                return;
            }
            String description = (String) map.get("description");
            String recDesc = (String) map.get("rec_desc");
            // wrapDetailLink merges the server's description and rec_desc into the single text
            // carried as the message object.
            activity.requestHandler.obtainMessage(4, StringUtils2.wrapDetailLink(description, recDesc)).sendToTarget();
        } catch (Exception e) {
            e.printStackTrace();
            activity.requestHandler.obtainMessage(4, "该证件未验证通过，请勿销售！").sendToTarget();
        }
    }

    public final void a(com.octo.android.robospice.persistence.a.b_2 exception) {
        activity.cancelTimer();
        // A null exception, or any cause other than a socket timeout, posts 4 with the fixed
        // refusal text. A timeout posts 4 with no object.
        if (exception == null || !(exception.getCause() instanceof SocketTimeoutException)) {
            activity.requestHandler.obtainMessage(4, "该证件未验证通过，请勿销售！").sendToTarget();
        } else {
            activity.requestHandler.obtainMessage(4).sendToTarget();
        }
    }
}
