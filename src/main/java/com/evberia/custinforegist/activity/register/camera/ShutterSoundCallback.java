/*
 * Beeps when the shutter fires, reusing a single ToneGenerator kept on CameraConfig.
 */
package com.evberia.custinforegist.activity.register.camera;

import android.hardware.Camera;
import android.media.AudioManager;
import android.media.ToneGenerator;

final class ShutterSoundCallback implements Camera.ShutterCallback {
    private CaptureFocusCallback captureFocus;

    ShutterSoundCallback(CaptureFocusCallback captureFocusCallback) {
        this.captureFocus = captureFocusCallback;
    }

    @Override
    public final void onShutter() {
        // Volume 100 on the music stream; it is created on the first shutter and kept for later
        // ones.
        if (this.captureFocus.configManager.toneGenerator == null) {
            this.captureFocus.configManager.toneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, 100);
        }
        this.captureFocus.configManager.toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP);
    }
}
