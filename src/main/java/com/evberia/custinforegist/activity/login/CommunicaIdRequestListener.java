/*
 * Reads the outcome of the activity's sendCodeRequest and posts it to the activity's handler as
 * code 1 on success or code 2 on failure, with optional text. SelectProvinceHandler turns these
 * codes into dialogs. Both callbacks cancel the activity's timer before doing anything else.
 */
package com.evberia.custinforegist.activity.login;

import android.util.Log;

import java.net.SocketTimeoutException;
import java.util.Map;

public final class CommunicaIdRequestListener implements com.octo.android.robospice.d.b.b_2 {
    private SelectProvinceActivity activity;

    public CommunicaIdRequestListener(SelectProvinceActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void a() {
        try {
            activity.cancelTimer();

            // Any exception here, such as a null map or a value that is not a String, drops into
            // the catch, which posts a bare code 2 so the handler shows its default text.
            Map result = activity.sendCodeRequest.getResponseValues();
            String resultFlag = (String) result.get("tradeState");
            // On "0000" the communicaID and description are stored on the activity before code 1
            // is posted. The handler shows provinceName in its dialog, and
            // OpenSetNewPwdDialogListener passes provinceCode on.
            if ("0000".equals(resultFlag)) {
                activity.provinceCode = (String) result.get("communicaID");
                activity.provinceName = (String) result.get("description");
                Log.e("", "desc: " + activity.provinceName);

                activity.handler.sendEmptyMessage(1);
            } else {
                String errorTip = (String) result.get("description");
                activity.handler.obtainMessage(2, errorTip).sendToTarget();
            }
        } catch (Exception e) {
            e.printStackTrace();
            activity.handler.sendEmptyMessage(2);
        }
    }

    @Override
    public final void a(com.octo.android.robospice.persistence.a.b_2 exception) {
        activity.cancelTimer();
        // Only a SocketTimeoutException cause gets its own text; any other failure posts a bare
        // code 2.
        if (exception.getCause() instanceof SocketTimeoutException) {
            activity.handler.obtainMessage(2, "获取请求超时, 请重试！").sendToTarget();
        } else {
            activity.handler.sendEmptyMessage(2);
        }
    }
}
