/*
 * Uploads the photos kept under UserF and then UserB in the activity's uploadedImages map, passing
 * the identity card name and number as GBK bytes. Each step is reported to the activity's handler:
 * the record's label on success, code 7 after the last type, and code 8 with a label-prefixed text
 * on failure, which stops the loop.
 */
package com.evberia.custinforegist.activity.register;

import com.evberia.custinforegist.base.App;
import com.evberia.custinforegist.upload.DeviceInfo2;
import com.evberia.custinforegist.upload.PendingPhoto;

import java.io.UnsupportedEncodingException;

final class MultiUploadRunnable implements Runnable {

	private TakePhotoAndIdsActivity activity;

	MultiUploadRunnable(TakePhotoAndIdsActivity takePhotoActivity) {
		this.activity = takePhotoActivity;
	}

	public void run() {
		// 上传图片

		String imei = DeviceInfo2.getImei();
		// 不足16位时补0
		if (imei.length() < 16) {
			int n = 16 - imei.length();
			for (int i = 0; i < n; i++) {
				imei = imei + "0";
			}
		}

		String[] types = { "UserF", "UserB" };
		for (int i = 0; i < types.length; i++) {
			PendingPhoto cardRecord = (PendingPhoto) activity.uploadedImages
					.get(types[i]);

			if (cardRecord != null) {
				try {
					// Records already marked done are skipped, so running again after a failure
					// only resends the unfinished ones.
					if (cardRecord.getDone() != 1) {
						activity.lastResult = TakePhotoAndIdsActivity.uploadFaceForCompare(
								activity, imei, cardRecord.getFinishFlag(),
								cardRecord.getKey(), activity.identityCard.getName()
										.getBytes("GBK"),
								activity.identityCard.getCardNumber()
										.getBytes("GBK"), 
								cardRecord.getPhotoName());
						if (activity.lastResult == 1) {
							cardRecord.markDone();
							activity.uploadedImages.put(types[i],
									cardRecord);
							activity.handler
									.obtainMessage(
											49,
											cardRecord.getLabel())
									.sendToTarget();
							// Code 7 is sent only when the last type uploads in this pass, not
							// when it was already done.
							if (i == types.length - 1) {
								activity.handler.obtainMessage(
										7,
										"图片上传成功").sendToTarget();
							}
						} else if (activity.lastResult == -1) {
							activity.handler
									.obtainMessage(8,
											cardRecord.getLabel()
													+ ":上传失败，请重试")
									.sendToTarget();
							return;
						} else if (activity.lastResult == 0) {
							activity.handler
									.obtainMessage(
											8,
											cardRecord.getLabel() + ":"
													+ activity.displayMessage)
									.sendToTarget();
							return;
						}
					}
				} catch (UnsupportedEncodingException e) {
					activity.handler.obtainMessage(
							8,
							"上传失败，请重试").sendToTarget();
				}
			} else {
				App.showConfirmDialog(
						activity, "请先进行拍照！",
						new DismissClickListenerB());
				break;
			}
		}
	}

}
