/*
 * Handles the login response the same way as LoginRequestListener, but for SelectProvinceActivity,
 * whose SelectProvinceHandler consumes codes 7 and 8. Success copies FTP settings, update info,
 * the login id and several reserved texts into the activity and SoapRequest statics. "0002" stores
 * Province and posts 16. Any other state or a parse exception posts 8.
 */
package com.evberia.custinforegist.activity.login;

import com.evberia.custinforegist.CommonUtils;
import com.evberia.custinforegist.api.config.SoapRequest;

import java.net.SocketTimeoutException;
import java.util.Map;

public final class SelectProvinceRequestListener implements com.octo.android.robospice.d.b.b_2 {
    private SelectProvinceActivity activity;

    public SelectProvinceRequestListener(SelectProvinceActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void a() {
        try {
            activity.cancelTimer();

            Map result = activity.workLoginRequest.getResponseValues();
            String resultFlag = (String) result.get("tradeState");
            if ("0000".equals(resultFlag)) {
                LoginHelper.applyFtpConfig(result);

                // SelectProvinceHandler's case 7 checks this value for null to choose between
                // UpdateActivity and the first-login routing.
                activity.versionInfo = LoginHelper.parseUpdateInfo(result);
                SoapRequest.logoutLoginId = (String) result.get("login_id");

                // Decrypted under the key still in force. secondaryKey is replaced a few lines
                // later from "screen", which is decrypted under this same old key.
                SoapRequest.reservedTextY = CommonUtils.decryptToString(
                        (String) result.get("phopoURL"), SoapRequest.secondaryKey);
                // "0" later leads to picture collection and "1" to the change-password screen.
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
                // A null description is allowed; the handler then shows its default login-failure
                // dialog.
                activity.handler.obtainMessage(8, errorTip).sendToTarget();
            }
        } catch (Exception e) {
            e.printStackTrace();
            activity.handler.sendEmptyMessage(8);
        }
    }

    @Override
    public final void a(com.octo.android.robospice.persistence.a.b_2 exception) {
        activity.cancelTimer();
        if (exception.getCause() instanceof SocketTimeoutException) {
            // The timeout text travels as obj, so case 8 shows it with
            // ProvinceErrorFinishDialogListener.
            activity.handler.obtainMessage(8, "登录请求超时, 请重试！").sendToTarget();
        } else {
            activity.handler.sendEmptyMessage(8);
        }
    }
}
