/*
 * Once capture focusing finishes, shoots the picture with a shutter beep. The raw callback is
 * null, and JPEG data goes to PictureSaveCallback.
 */
package com.evberia.custinforegist.activity.register.camera;

import android.hardware.Camera;


final class CaptureFocusCallback implements Camera.AutoFocusCallback {
    CameraConfig configManager;
    private final PictureDataCallback pictureCallback;

    CaptureFocusCallback(CameraConfig cameraConfig, PictureDataCallback pictureDataCallback) {
        this.configManager = cameraConfig;
        this.pictureCallback = pictureDataCallback;
    }

    @Override
    public final void onAutoFocus(boolean success, Camera camera) {
        // Shoots even when focusing failed.
        camera.takePicture(new ShutterSoundCallback(this), null, new PictureSaveCallback(this.pictureCallback));
    }
}
