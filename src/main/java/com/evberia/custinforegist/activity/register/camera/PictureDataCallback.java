/*
 * Receives the image bytes of a finished capture.
 */
package com.evberia.custinforegist.activity.register.camera;

public interface PictureDataCallback {
    void onPictureData(byte[] data);
}
