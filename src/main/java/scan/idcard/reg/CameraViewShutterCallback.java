/*
 * Sends 4 at the shutter moment, the same number the raw stage sends.
 */
package scan.idcard.reg;

import android.hardware.Camera;

class CameraViewShutterCallback implements Camera.ShutterCallback {
	final CameraView cameraView;
	
    CameraViewShutterCallback(CameraView _cameraView) {
      cameraView = _cameraView;
    }

	@Override
	public void onShutter() {
		cameraView.sendBidcMessage(4);
	}
}
