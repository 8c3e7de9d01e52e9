/*
 * Same GBK-encoded name, number and reservedTextI submission through compareFace as
 * UploadFaceRunnable, but with 6 as the third argument and two more statuses handled; the status
 * is kept in the activity's uploadStatus.
 */
package com.evberia.custinforegist.activity.register;

import com.evberia.custinforegist.api.config.SoapRequest;
import com.evberia.custinforegist.upload.DeviceInfo2;

// 照片上传
final class UploadLivenessRunnable implements Runnable {
	private TakePhotoActivity activity;

	UploadLivenessRunnable(TakePhotoActivity takePhotoActivity) {
		this.activity = takePhotoActivity;
	}

	public final void run() {
		// 上传图片
		try {
			String imei = DeviceInfo2.getImei();
			// 不足16位时补0
			if (imei.length() < 16) {
				int n = 16 - imei.length();
				for (int i = 0; i < n; i++) {
					imei = imei + "0";
				}
			}
			activity.uploadStatus = TakePhotoActivity.compareFace(activity, imei, 6,
					activity.photoType,
					activity.identityCard.getName().getBytes("GBK"),
					activity.identityCard.getCardNumber().getBytes("GBK"),
					SoapRequest.reservedTextI);
			// 1 gives code 7, -1 and 0 give code 8, 2 gives code 25 and 3 gives code 32; statuses
			// 0 and 3 add errorMessage in parentheses, and any other status posts nothing.
			if (activity.uploadStatus == 1) {
				activity.uiHandler.obtainMessage(7, "图片上传成功").sendToTarget();
			} else if (activity.uploadStatus == -1) {
				activity.uiHandler.obtainMessage(8, "上传失败，请重试").sendToTarget();
			} else if (activity.uploadStatus == 0) {
				// 人脸比对失败
				activity.uiHandler.obtainMessage(8,
						"人脸比对失败，请重新拍照并上传(" + activity.errorMessage + ")")
						.sendToTarget();
			} else if (activity.uploadStatus == 2) {
				activity.uiHandler.obtainMessage(25, "活体检测成功").sendToTarget();
			} else if (activity.uploadStatus == 3) {
				activity.uiHandler.obtainMessage(32,
						"校验失败，请重新进行活体检测(" + activity.errorMessage + ")")
						.sendToTarget();
			}
		} catch (Exception e) {
			// Any exception, including a missing GBK charset, posts the code 8 retry text.
			activity.uiHandler.obtainMessage(8, "上传失败，请重试").sendToTarget();
		}
	}
}
