/*
 * Sends TakePhotoActivity's photo with the identity card name and number, encoded as GBK, through
 * compareFace with 0 as the third argument. It stores the status in the activity's uploadStatus
 * and turns it into a uiHandler message.
 */
package com.evberia.custinforegist.activity.register;

import com.evberia.custinforegist.api.config.SoapRequest;
import com.evberia.custinforegist.upload.DeviceInfo2;

// 照片上传
final class UploadFaceRunnable implements Runnable {
	private TakePhotoActivity activity;

	UploadFaceRunnable(TakePhotoActivity takePhotoActivity) {
		this.activity = takePhotoActivity;
	}
	
	// 照片比对 根据人脸比对结果进行操作
	public final void run() {
		// 上传图片
		try {
			String imei = DeviceInfo2.getImei();
			// 不足16位时补0
			if (imei.length() < 16) {
				int n = 16 - imei.length();
				for (int i = 0; i < n; i ++) {
					imei = imei + "0";
				}
			}
			activity.uploadStatus = TakePhotoActivity.compareFace(activity, imei, 0, activity.photoType, activity.identityCard.getName()
					.getBytes("GBK"), activity.identityCard.getCardNumber()
					.getBytes("GBK"), SoapRequest.reservedTextI);
			// 1 posts code 7; -1 and 0 post code 8 with different texts, 0 adding errorMessage in
			// parentheses; any other status posts nothing.
			if (activity.uploadStatus == 1) {
				activity.uiHandler.obtainMessage(7,"图片上传成功").sendToTarget();
			} else if (activity.uploadStatus == -1) {
				activity.uiHandler.obtainMessage(8,"上传失败，请重试")
						.sendToTarget();
			} else if (activity.uploadStatus == 0) {
				// 人脸比对失败
				activity.uiHandler.obtainMessage(8,"人脸比对失败，请重新拍照并上传(" + activity.errorMessage + ")").sendToTarget();
			}
		} catch (Exception e) {
			// Encoding or upload exceptions post the same code 8 retry text as status -1.
			activity.uiHandler.obtainMessage(8,"上传失败，请重试").sendToTarget();
		}
	}
}
