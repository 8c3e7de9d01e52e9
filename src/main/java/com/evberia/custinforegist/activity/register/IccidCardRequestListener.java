/*
 * Receives the result of IccidActivity.checkRequest and posts the outcome to the activity's
 * handler. On tradeState "0000" it decrypts the response's cardnumber with
 * SoapRequest.secondaryKey into activity.savedMessage and sends what 1, which makes IccidHandler
 * start the CheckTelphoneRequest with that value. Any other state, an exception or a request
 * failure sends what 2 instead. Both callbacks cancel the timer first.
 */
package com.evberia.custinforegist.activity.register;

import android.util.Log;

import java.net.SocketTimeoutException;
import java.util.Map;

import com.evberia.custinforegist.CommonUtils;
import com.evberia.custinforegist.api.config.SoapRequest;
import com.evberia.custinforegist.upload.StringUtils2;

final class IccidCardRequestListener implements com.octo.android.robospice.d.b.b_2 {

    private IccidActivity activity;

    private IccidCardRequestListener(IccidActivity activity) {
        this.activity = activity;
    }

    /**
     * The byte argument is ignored; this constructor only delegates to the private one.
     */
    IccidCardRequestListener(IccidActivity activity, byte ignored) {
        this(activity);
    }

    @Override
    public final void a() {
        try {
            activity.cancelTimer();
            @SuppressWarnings("unchecked")
            Map<String, Object> resultInfos = (Map<String, Object>) activity.checkRequest
                    .getResponseValues();
            String tradeState = (String) resultInfos.get("tradeState");
            if ("0000".equals(tradeState)) {
                activity.savedMessage = CommonUtils.decryptToString((String) resultInfos
                        .get("cardnumber"), SoapRequest.secondaryKey);
                // Only whether a value was decrypted is logged, not the value itself.
                Log.e("IccidActivity", "telphone set = " + (activity.savedMessage != null));
                // savedMessage has to be set before what 1 is sent, because IccidHandler case 1
                // builds the phone check request from it.
                activity.handler.sendEmptyMessage(1);
            } else {
                String message = (String) resultInfos.get("description");
                String detailLink = (String) resultInfos.get("rec_desc");
                activity.handler.obtainMessage(
                        2,
                        StringUtils2.wrapDetailLink(message,
                                detailLink)).sendToTarget();
            }
        } catch (Exception e) {
            e.printStackTrace();
            activity.handler.obtainMessage(
                    2,
                    "该手机卡未验证通过，请勿销售(序号：19001)")
                    .sendToTarget();
        }
    }

    @Override
	public final void a(com.octo.android.robospice.persistence.a.b_2 exception) {
		activity.cancelTimer();
		// A timeout cause sends what 2 with a null obj, which IccidHandler case 2 turns into its
		// 19003 server-timeout text; other causes send the 19001 failure text directly.
		if (exception.getCause() instanceof SocketTimeoutException) {
			activity.handler.obtainMessage(2)
					.sendToTarget();
		} else {
			activity.handler.obtainMessage(
					2,
					"该手机卡未验证通过，请勿销售(序号：19001)").sendToTarget();
		}
	}
}
