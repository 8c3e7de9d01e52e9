package com.evberia.custinforegist.activity.main;

import com.evberia.custinforegist.upload.DeviceInfo2;
import com.google.a.a.c.a.a.a.a.a_2;

/**
 * Uploads each pending photo in photoKeys order and reports every outcome to uploadHandler.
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
		for (String key : activity.photoKeys) {
			// Every key must have a record; a missing one throws NullPointerException.
			a_2 cardRecord = activity.photoRecords
					.get(key);
			// Records whose b() is 1 are skipped, so a retry only sends the photos that have not
			// succeeded yet.
			if (cardRecord.b() == 1) {
				continue;
			}
			activity.uploadResult = activity.uploadPhotos(imeiName, cardRecord.d(),
					cardRecord.g(), cardRecord.i(), cardRecord.h(), cardRecord.a());
			if (activity.uploadResult == 1) {
				// On success the record is updated and stored again, so a later pass skips it.
				cardRecord.c();
				activity.photoRecords.put(key, cardRecord);
				activity.uploadHandler.obtainMessage(16,
						Integer.valueOf(cardRecord.e())).sendToTarget();
			} else if (activity.uploadResult == -1) {
				activity.uploadHandler.obtainMessage(8,
						cardRecord.e() + ":上传失败，请重试").sendToTarget();
				activity.uploadHandler.obtainMessage(18, "上传失败，请重试").sendToTarget();
				// The first failure stops the loop, and the photos after it stay pending.
				break;
			} else if (activity.uploadResult == 0) {
				activity.uploadHandler.obtainMessage(8,
						cardRecord.e() + ":" + activity.compareFailMessage)
						.sendToTarget();
				activity.uploadHandler.obtainMessage(18, "人脸比对失败，请重新拍照并上传("
						+ activity.compareFailCode + ")").sendToTarget();
				break;
			}
		}
		// The report step (code 7) starts only when the last photo handled succeeded. If every
		// photo was skipped, this reads the uploadResult left from an earlier run.
		if (activity.uploadResult == 1) {
			activity.uploadHandler.obtainMessage(7,
					"图片四上传成功").sendToTarget();
		}
	}
}
