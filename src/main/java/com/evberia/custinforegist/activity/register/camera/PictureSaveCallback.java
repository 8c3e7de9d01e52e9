/*
 * Forwards the camera's JPEG bytes to the PictureDataCallback given at construction.
 */
package com.evberia.custinforegist.activity.register.camera;

import android.hardware.Camera;


final class PictureSaveCallback implements Camera.PictureCallback {
    private final PictureDataCallback callback;

    PictureSaveCallback(PictureDataCallback pictureDataCallback) {
        this.callback = pictureDataCallback;
    }

    @Override
    public final void onPictureTaken(byte[] data, Camera camera) {
        this.callback.onPictureData(data);
    }
}
