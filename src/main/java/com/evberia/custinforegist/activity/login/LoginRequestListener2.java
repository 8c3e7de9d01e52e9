/*
 * Receives the outcome of the login request and reports it to LoginActivity's handler. On
 * tradeState "0000" it stores the access token and applies the response's settings through
 * LoginHelper. It also records update info and session keys, then sends message 4. Any other
 * state, an exception or a request failure sends message 5, with the server description or a
 * timeout text when there is one.
 */
package com.evberia.custinforegist.activity.login;

import com.evberia.custinforegist.CommonUtils;
import com.evberia.custinforegist.api.config.SoapRequest;
import com.evberia.custinforegist.base.App;

import java.net.SocketTimeoutException;
import java.util.Map;

public final class LoginRequestListener2 implements com.octo.android.robospice.d.b.b_2 {

	private LoginActivity activity;

	public LoginRequestListener2(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void a() {
		try {
			activity.cancelTimer();
			Map data = activity.loginRequest.getResponseValues();
			String returnCode = (String) data.get("tradeState");

			if ("0000".equals(returnCode)) {
				App.setAccessToken("login-success2");

				LoginHelper.applyInputType(data);
				LoginHelper.applyFtpConfig(data);
				// versionInfo must be set before message 4 goes out, because the handler reads it
				// to choose between UpdateActivity and the main screen.
				activity.versionInfo = LoginHelper.parseUpdateInfo(data);
				LoginHelper.applyMenuFlag(data);
				LoginHelper.applyCertifyFlag(data);
				LoginHelper.applyIccidNoticeFlag(data);
				LoginHelper.applyIccidInputFlag(data);
				// false keeps new notices in the pending fields instead of posting notifications.
				LoginHelper.handleNewNotices(activity, data, false);

				SoapRequest.loginId = (String) data.get("login_id");
				SoapRequest.reservedTextH = CommonUtils.decryptToString((String) data.get("phopoURL"), SoapRequest.secondaryKey);
				// registerKey is decrypted with the current key and then replaces it, so it must
				// follow the other decryptions here and in the LoginHelper calls above; any
				// decryption after this line uses the new bytes.
				SoapRequest.secondaryKey = CommonUtils.decryptToString((String) data.get("registerKey"), SoapRequest.secondaryKey)
						.getBytes();
				
				//手机号段获取
				SoapRequest.reservedTextG2 = (String) data.get("telSegment");

				activity.handler.sendEmptyMessage(4);
			} else {
				String description = (String) data.get("description");
				activity.handler.obtainMessage(5, description).sendToTarget();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// With no obj, the handler shows the generic failure toast.
			activity.handler.sendEmptyMessage(5);
		}
	}

	@Override
	public final void a(com.octo.android.robospice.persistence.a.b_2 exception) {
		activity.cancelTimer();

		// A timeout is reported as code 5 with its own text, not as code 6.
		if (exception.getCause() instanceof SocketTimeoutException) {
			activity.handler.obtainMessage(5, "登录请求超时, 请重试！").sendToTarget();
		} else {
			activity.handler.sendEmptyMessage(5);
		}
	}
}
