package com.evberia.custinforegist.activity.main;

import com.evberia.custinforegist.upload.DeviceInfo2;
import com.evberia.custinforegist.upload.PendingPhoto;

/**
 * Uploads each pending photo in requiredKeys order and reports every outcome to handler.
 */
final class UploadPhotosTask implements Runnable {
	private LocaleTakePhotosAddAndIdsActivity activity;

	UploadPhotosTask(LocaleTakePhotosAddAndIdsActivity mainactivity) {
		activity = mainactivity;
	}

	@Override
	public final void run() {
		// pad the device id with zeros to 16 characters
		String imeiName = DeviceInfo2.getImei();
		// A longer id is passed unchanged; for example a 15-character id gets a single trailing
		// "0".
		if (imeiName.length() < 16) {
			int mm = 16 - imeiName.length();
			for (int x = 0; x < mm; x++) {
				imeiName += "0";
			}
		}
		for (String key : (java.util.List<String>) activity.requiredKeys) {
			// Every key must have a record; a missing one throws NullPointerException.
			PendingPhoto cardRecord = (PendingPhoto) activity.photoMap
					.get(key);
			// Records whose b() is 1 are skipped, so a retry only sends the photos that have not
			// succeeded yet.
			if (cardRecord.getDone() == 1) {
				continue;
			}
			activity.newUserStatus = LocaleTakePhotosAddAndIdsActivity.compareFace(activity, imeiName, cardRecord.getFinishFlag(),
					cardRecord.getKey(), cardRecord.getSecondData(), cardRecord.getFirstData(), cardRecord.getPhotoName());
			if (activity.newUserStatus == 1) {
				// On success the record is updated and stored again, so a later pass skips it.
				cardRecord.markDone();
				activity.photoMap.put(key, cardRecord);
				activity.handler.obtainMessage(16,
						Integer.valueOf(cardRecord.getLabel())).sendToTarget();
			} else if (activity.newUserStatus == -1) {
				activity.handler.obtainMessage(8,
						cardRecord.getLabel() + ":上传失败，请重试").sendToTarget();
				activity.handler.obtainMessage(18, "上传失败，请重试").sendToTarget();
				// The first failure stops the loop, and the photos after it stay pending.
				break;
			} else if (activity.newUserStatus == 0) {
				activity.handler.obtainMessage(8,
						cardRecord.getLabel() + ":" + activity.errorMessage)
						.sendToTarget();
				activity.handler.obtainMessage(18, "人脸比对失败，请重新拍照并上传("
						+ activity.errorDetail + ")").sendToTarget();
				break;
			}
		}
		// The report step (code 7) starts only when the last photo handled succeeded. If every
		// photo was skipped, this reads the newUserStatus left from an earlier run.
		if (activity.newUserStatus == 1) {
			activity.handler.obtainMessage(7,
					"图片四上传成功").sendToTarget();
		}
	}
}
