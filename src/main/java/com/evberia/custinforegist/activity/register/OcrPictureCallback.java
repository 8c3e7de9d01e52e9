/*
 * Turns captured picture bytes into a saved image and closes OcrCameraActivity with a result. It
 * decodes the bytes at half size and passes a 90-degree rotation matrix and a target size to
 * scaleBitmap. The target is 600x800 when finishFlag is 11 to 18 and 768x1024 otherwise. The
 * return code of saveBitmapToFile then picks the result: 0 gives -1 with the length extra, -1 or
 * an exception gives 1 with an error extra, and any other code gives 2.
 */
package com.evberia.custinforegist.activity.register;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.evberia.custinforegist.activity.register.camera.PictureDataCallback;

final class OcrPictureCallback implements PictureDataCallback {

	private OcrCameraActivity activity;

	OcrPictureCallback(OcrCameraActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onPictureData(byte[] data) {
		activity.submitButton.setVisibility(android.view.View.GONE);
		Bitmap orgBitmap = null;
		Bitmap newBitmap = null;
		int flag;
		try {
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inJustDecodeBounds = false;
			// inSampleSize 2 halves each dimension, so a 3264x2448 capture decodes as 1632x1224,
			// about a quarter of the pixels.
			opt.inSampleSize = 2;
			orgBitmap = BitmapFactory.decodeByteArray(data, 0, data.length,
					opt);
			Matrix matrix = new Matrix();
			matrix.setRotate(90);
			if (activity.finishFlag >= 11 && activity.finishFlag <=18){
				newBitmap = OcrCameraActivity.scaleBitmap(orgBitmap, matrix, 600, 800);
			}else{
				newBitmap = OcrCameraActivity.scaleBitmap(orgBitmap, matrix, 768,
						1024);
			}
			flag = activity.saveBitmapToFile(newBitmap);
		} catch (Exception e) {
			e.printStackTrace();
			if (orgBitmap != null) {
				orgBitmap.recycle();
			}
			if (newBitmap != null) {
				newBitmap.recycle();
			}
			activity.setResult(1, activity.getIntent().putExtra("error",
					"文件保存失败！"));
			activity.finish();
			return;
		} catch (Error error) {
			if (orgBitmap != null) {
				orgBitmap.recycle();
			}
			if (newBitmap != null) {
				newBitmap.recycle();
			}
			activity.setResult(1, activity.getIntent().putExtra("error",
					"文件保存失败！"));
			activity.finish();
			throw error;
		}

		// Both bitmaps are recycled before the activity finishes, whichever result follows.
		if (orgBitmap != null) {
			orgBitmap.recycle();
		}
		if (newBitmap != null) {
			newBitmap.recycle();
		}
		if (flag == 0) {
			activity.setResult(-1, activity.getIntent().putExtra("length",
					activity.dataLength));
			activity.finish();
		} else if (flag == -1) {
			activity.setResult(1,
					activity.getIntent().putExtra("error", "文件保存失败！"));
			activity.finish();
		} else {
			activity.setResult(2);
			activity.finish();
		}
	}
}
