/*
 * When autofocus finishes, takes a photo: sets a fixed picture format, picks one of the camera's
 * supported picture sizes by the index returned from CameraActivityNew.findBestPreviewSize,
 * applies both, then shoots. The JPEG data goes to the owning activity's pictureCallback.
 */
package com.evberia.custinforegist.activity.register;

import android.hardware.Camera;

import java.util.List;

final class AutoFocusCallback implements android.hardware.Camera.AutoFocusCallback
{
	private CameraClickListener owner;

	AutoFocusCallback(CameraClickListener owner)
	{
		this.owner = owner;
	}

	@Override
	public final void onAutoFocus(boolean success, Camera camera)
	{
		Camera.Parameters parameters = camera.getParameters();
		parameters.setPictureFormat(256);
		List<Camera.Size> pictureSizes = parameters.getSupportedPictureSizes();
		CameraActivityNew activity = owner.activity;
		int sizeIndex = CameraActivityNew.findBestPreviewSize(pictureSizes);
		Camera.Size s = pictureSizes.get(sizeIndex);
		System.out.println(new StringBuilder().append(s.width).append("*|*").append(s.height).toString());
		// setParameters must run before takePicture so the chosen size applies to this shot.
		parameters.setPictureSize(s.width, s.height);
		camera.setParameters(parameters);
		camera.takePicture(null, null, activity.pictureCallback);
	}
}
