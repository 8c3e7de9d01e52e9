/*
 * Handles the camera screen's buttons after the ClickThrottle.checkRapidRepeat check. Back closes
 * the activity, the position button reopens the camera with the other facing on the same surface,
 * and the shutter starts an autofocus with an AutoFocusCallback built from this listener.
 */
package com.evberia.custinforegist.activity.register;

import android.hardware.Camera;
import android.view.View;

import com.evberia.custinforegist.R;
import com.evberia.custinforegist.upload.ClickThrottle;

import java.io.IOException;

final class CameraClickListener implements View.OnClickListener {
	CameraActivityNew activity;

	CameraClickListener(CameraActivityNew activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// 快速点击判断
		if (!ClickThrottle.checkRapidRepeat()) {
			int id = v.getId();
			if (id == R.id.camera_back) {
				activity.finish();
			} else if (id == R.id.camera_position) {
				Camera.CameraInfo info = new Camera.CameraInfo();
				int cameraCount = Camera.getNumberOfCameras();

				for (int i = 0; i < cameraCount; i++) {
					Camera.getCameraInfo(i, info);
					// When cameraId is 1, the camera with facing 1 is opened and cameraId becomes
					// 0. Otherwise the camera with facing 0 is opened and cameraId becomes 1. If
					// no camera has the wanted facing, nothing changes.
					if (activity.cameraId == 1) {
						if (info.facing == 1) {
							// The old camera is stopped and released before Camera.open. An
							// IOException from setPreviewDisplay is only printed, and startPreview
							// still runs.
							activity.camera.stopPreview();
							activity.camera.release();
							activity.camera = null;
							activity.camera = Camera.open(i);

							try {
								activity.setCameraParameters();
								activity.camera.setPreviewDisplay(activity.surfaceHolder);
							} catch (IOException e) {
								e.printStackTrace();
							}

							activity.camera.startPreview();
							activity.cameraId = 0;
							break;
						}
					} else if (info.facing == 0) {
						activity.camera.stopPreview();
						activity.camera.release();
						activity.camera = null;
						activity.camera = Camera.open(i);

						try {
							activity.setCameraParameters();
							activity.camera.setPreviewDisplay(activity.surfaceHolder);
						} catch (IOException e) {
							e.printStackTrace();
						}
						activity.camera.startPreview();
						activity.cameraId = 1;
						break;
					}
				}
			} else if ((id == R.id.camera_shutter) && (!activity.autoFocusEnabled)) {
				// Set before autoFocus, so shutter presses are ignored while this flag stays true.
				activity.autoFocusEnabled = true;
				activity.camera.autoFocus(new AutoFocusCallback(this));
			}
		}
	}
}
