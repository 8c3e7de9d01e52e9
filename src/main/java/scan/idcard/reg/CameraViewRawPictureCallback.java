/*
 * Raw-picture stage of a capture; ignores the data and only sends 4 to the CameraView handler.
 */
package scan.idcard.reg;

import android.hardware.Camera;

class CameraViewRawPictureCallback implements Camera.PictureCallback {
	final CameraView cameraView;
	
    CameraViewRawPictureCallback(CameraView _cameraView) {
     cameraView = _cameraView;
    }

    public void onPictureTaken(byte[] buffer, Camera camera) {
    	cameraView.sendBidcMessage(4);
    }
}
