/*
 * Final capture stage: releases the camera, saves the JPEG when data arrived, then sends 2 when a
 * handler is set, even if saving failed.
 */
package scan.idcard.reg;

import android.hardware.Camera;

class CameraViewJpegBcrPictureCallback implements Camera.PictureCallback {
	final CameraView cameraView;
	
    CameraViewJpegBcrPictureCallback(CameraView _cameraView) {
      cameraView = _cameraView;
    }

    public void onPictureTaken(byte[] buffer, Camera camera) {
      cameraView.closeDriver();

      if (buffer != null) {
    	  cameraView.saveJpegFile(buffer);
      }
      if (cameraView.mBcrFocusHandler != null) {
    	  cameraView.sendBidcMessage(2);
      }
    }
}
