/*
 * Handler for OcrCameraActivity with two codes: 0 clears focus from scanMaskView, and 1 ends the
 * activity with result -1 (Activity.RESULT_OK). Other codes only reach the base Handler.
 */
package com.evberia.custinforegist.activity.register;

import android.os.Handler;
import android.os.Message;

final class OcrCameraHandler extends Handler {
    private OcrCameraActivity activity;

    OcrCameraHandler(OcrCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (msg.what == 0) {
            activity.scanMaskView.clearFocus();
        } else if (msg.what == 1) {
            activity.setResult(-1);
            activity.finish();
        }
        super.handleMessage(msg);
    }

}
