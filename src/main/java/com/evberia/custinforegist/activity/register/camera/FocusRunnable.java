/*
 * Starts the next timed focus pass, but only while the preview is fully live.
 */
package com.evberia.custinforegist.activity.register.camera;

final class FocusRunnable implements Runnable {
    private AutoFocusCameraPreview cameraPreview;

    FocusRunnable(AutoFocusCameraPreview cameraPreview) {
        this.cameraPreview = cameraPreview;
    }

    @Override
    public final void run() {
        // Any one false condition ends the loop until a new pass starts it again.
        if (this.cameraPreview.camera != null && this.cameraPreview.previewing && this.cameraPreview.focusOnStart && this.cameraPreview.surfaceReady) {
            this.cameraPreview.autoFocus();
        }
    }
}
