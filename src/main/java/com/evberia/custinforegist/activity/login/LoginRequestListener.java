/*
 * Parses the response of activity.workLoginRequest and posts the outcome to the activity's
 * handler. A "0000" result stores login state in SoapRequest's static fields and posts code 7.
 * "0002" stores the Province value and posts 16. Any other state posts 8 with the server's
 * description. The timer is cancelled first in both callbacks.
 */
package com.evberia.custinforegist.activity.login;

import com.evberia.custinforegist.CommonUtils;
import com.evberia.custinforegist.api.config.SoapRequest;

import java.net.SocketTimeoutException;
import java.util.Map;

public final class LoginRequestListener implements com.octo.android.robospice.d.b.b_2 {
    private LoginActivity activity;

    public LoginRequestListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void a() {
        try {
            activity.cancelTimer();

            Map result = activity.workLoginRequest.getResponseValues();
            String resultFlag = (String) result.get("tradeState");
            if ("0000".equals(resultFlag)) {
                // Order matters below. phopoURL is decrypted with the current secondaryKey, and
                // only afterwards is secondaryKey replaced by the "screen" value, which is also
                // decrypted with the old key. Swapping these steps would decrypt phopoURL with the
                // new key.
                LoginHelper.applyFtpConfig(result);

                activity.versionInfo = LoginHelper.parseUpdateInfo(result);
                SoapRequest.logoutLoginId = (String) result.get("login_id");

                SoapRequest.reservedTextY = CommonUtils.decryptToString(
                        (String) result.get("phopoURL"), SoapRequest.secondaryKey);
                SoapRequest.reservedTextZ = (String) result.get("FirstLogin");
                SoapRequest.reservedTextA = (String) result.get("RepTimeOut");
                SoapRequest.reservedTextX = (String) result.get("bpFlag");
                SoapRequest.reservedTextB = (String) result.get("titleMsg");

                SoapRequest.secondaryKey = CommonUtils.decryptToString((String) result.get("screen"),
                        SoapRequest.secondaryKey).getBytes();

                activity.handler.sendEmptyMessage(7);
            } else if ("0002".equals(resultFlag)) {
                SoapRequest.reservedTextC = (String) result.get("Province");
                activity.handler.sendEmptyMessage(16);
            } else {
                String errorTip = (String) result.get("description");
                activity.handler.obtainMessage(8, errorTip).sendToTarget();
            }
        } catch (Exception e) {
            // Fields assigned before the exception keep their new values. Only a bare code 8 is
            // posted, so the handler falls back to its default text.
            e.printStackTrace();
            activity.handler.sendEmptyMessage(8);
        }
    }

    @Override
    public final void a(com.octo.android.robospice.persistence.a.b_2 exception) {
        activity.cancelTimer();
        if (exception.getCause() instanceof SocketTimeoutException) {
            activity.handler.obtainMessage(8, "登录请求超时, 请重试！").sendToTarget();
        } else {
            activity.handler.sendEmptyMessage(8);
        }
    }
}
