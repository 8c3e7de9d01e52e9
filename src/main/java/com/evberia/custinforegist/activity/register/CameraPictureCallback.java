/*
 * Turns a captured JPEG into a saved, rotated and resized image, then closes the camera screen
 * with a result code. The bytes are decoded, passed through CameraActivityNew.scaleBitmap and
 * written by saveBitmap. The finally block stops the preview and recycles both bitmaps; on failure
 * it also sets the error result there. Results go on the activity's own launching intent.
 */
package com.evberia.custinforegist.activity.register;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;

final class CameraPictureCallback implements Camera.PictureCallback {
	private CameraActivityNew activity;

	CameraPictureCallback(CameraActivityNew cameraActivityNew) {
		this.activity = cameraActivityNew;
	}

	@Override
	public void onPictureTaken(byte[] data, Camera camera) {
		Bitmap bitmap = null;
		Bitmap newBitmap = null;
		int status = 0;
		boolean saved = false;
		try {
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inJustDecodeBounds = false;
			// Halves width and height, so a 2448x3264 capture decodes to 1224x1632.
			opt.inSampleSize = 2;
			bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, opt);
			Matrix matrix = new Matrix();
			if (this.activity.cameraId == 1) {
				matrix.setRotate(90f);
			} else {
				matrix.setRotate(-90f);
			}
			// Only finishFlag 11 to 18 inclusive gets 600x800; 10, 19 and all other values get
			// 768x1024.
			if (this.activity.finishFlag >= 11
					&& this.activity.finishFlag <= 18) {
				newBitmap = CameraActivityNew.scaleBitmap(bitmap, matrix, 600, 800);
			} else {
				newBitmap = CameraActivityNew.scaleBitmap(bitmap, matrix, 768, 1024);
			}
			status = this.activity.saveBitmap(newBitmap);
			saved = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			this.activity.autoFocusEnabled = false;
			camera.stopPreview();
			if (bitmap != null) {
				bitmap.recycle();
			}
			if (newBitmap != null) {
				newBitmap.recycle();
			}
			// 处理失败时直接返回错误
			if (!saved) {
				this.activity.setResult(1, this.activity.getIntent().putExtra("error", "文件保存失败！"));
				this.activity.finish();
			}
		}
		if (!saved) {
			return;
		}
		// 0 gives RESULT_OK plus length, -1 gives code 1 plus error, and any other value gives
		// code 2 with no data intent.
		if (status == 0) {
			this.activity.setResult(-1, this.activity.getIntent().putExtra("length", this.activity.dataLength));
			this.activity.finish();
		} else if (status == -1) {
			this.activity.setResult(1, this.activity.getIntent().putExtra("error", "文件保存失败！"));
			this.activity.finish();
		} else {
			this.activity.setResult(2);
			this.activity.finish();
		}
	}
}
