/*
 * Ends each continuous-focus pass. It notifies the listener only after a touch, then schedules the
 * next pass.
 */
package com.evberia.custinforegist.activity.register.camera;

import android.hardware.Camera;

final class FocusCallback implements Camera.AutoFocusCallback {
    private AutoFocusCameraPreview cameraPreview;

    FocusCallback(AutoFocusCameraPreview cameraPreview) {
        this.cameraPreview = cameraPreview;
    }

    @Override
    public final void onAutoFocus(boolean success, Camera camera) {
        if (this.cameraPreview.touched) {
            // Requires a focus listener to have been set before the preview is touched.
            this.cameraPreview.focusListener.onFocused();
        }
        this.cameraPreview.touched = false;
        // Posted again after every pass, which sets the 5-second refocus loop going.
        this.cameraPreview.postDelayed(this.cameraPreview.focusRunnable, 5000);
    }
}
