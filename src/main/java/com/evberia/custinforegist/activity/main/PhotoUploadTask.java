/*
 * Uploads one stored photo file through the activity's shared uploadTask and reports the outcome
 * to the activity's uploadHandler. The photo is chosen by a group from 1 to 4 and an index from 1
 * to 3. For each pair the task sets a channel index on uploadTask, builds the file path from the
 * group's photo name and the index, and calls upload. A true result sends a success code with no
 * obj. A false result or any exception sends that pair's failure code with the same failure text.
 * A group or index outside these ranges uploads nothing and sends nothing.
 */
package com.evberia.custinforegist.activity.main;

import android.os.Environment;

import com.evberia.custinforegist.api.config.SoapRequest;
import com.evberia.custinforegist.upload.DeviceInfo2;

import java.io.File;

/**
 * @Description: 单张图片上传任务
 */

final class PhotoUploadTask implements Runnable {

	private final int photoGroup; // 代表是哪组图片，1：机主图，2：证明图，3：老机主图，4：老证明图
	private final int photoIndex; // 当前组中的第几张图片，1：第一张，2：第二张，3：第三张
	/**
	 * Holds the shared uploadTask, the four photo names and the uploadHandler that every branch
	 * below uses. It is set once in the constructor.
	 */
	private LocaleTakePhotosActivity activity;

	PhotoUploadTask(LocaleTakePhotosActivity activity, int photoGroup, int photoIndex) {
		this.activity = activity;
		this.photoGroup = photoGroup;
		this.photoIndex = photoIndex;
	}

	@Override
	public final void run() {
		try {
			// getImei is called inside the try, so a null IMEI throws on length() and is reported
			// by the catch as a failure of this photo instead of escaping run.
			String currentImei = DeviceInfo2.getImei();
			if (currentImei.length() < 16) {// 当手机的IMEI不足16位时，使用0补齐16位
				// For example, a 14-character IMEI gets two zeros appended, while 16 or more
				// characters are left unchanged.
				int padCount = 16 - currentImei.length();
				for (int i = 0; i < padCount; i++) {
					currentImei += "0";
				}
			}
			// The channel index follows 9 + 3 × (group − 1) + (3 − index). Group 1 index 3 uses 9,
			// group 2 index 1 uses 14 and group 4 index 1 uses 20. Success codes for index 1, 2
			// and 3 are 20/21/22, 24/25/32, 34/35/36 and 38/39/40 by group. Failure codes are
			// 48/49/50, 52/53/54, 56/57/64 and 66/67/68.
			if (photoGroup == 1) {// 机主
				if (photoIndex == 3) {
					// The upload type is set on the shared upload task before upload runs, so
					// the file is sent under that type.
					activity.uploadTask.setChannelIndex(9);
					// The path is the external storage directory + "/realnameh/" + photo name +
					// index + "h". For example, photo name "abc" and index 3 give
					// ".../realnameh/abc3h".
					File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/realnameh/"
							+ activity.newUserPhotoName + "3h");
					// Every branch passes the same SoapRequest.reservedTextY, "r" and padded IMEI.
					// Only the channel index, photo name and file change with group and index.
					boolean bool = activity.uploadTask.upload(SoapRequest.reservedTextY, "r", currentImei, activity.newUserPhotoName, file);
					// The success message carries no obj, so the handler can tell which photo
					// succeeded only from the code.
					if (bool) {
						activity.uploadHandler.obtainMessage(22).sendToTarget();
					} else {
						activity.uploadHandler.obtainMessage(50, "图片上传失败").sendToTarget();
					}
				} else if (photoIndex == 2) {
					activity.uploadTask.setChannelIndex(10);
					File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/realnameh/"
							+ activity.newUserPhotoName + "2h");
					boolean bool = activity.uploadTask.upload(SoapRequest.reservedTextY, "r", currentImei, activity.newUserPhotoName, file);
					if (bool) {
						activity.uploadHandler.obtainMessage(21).sendToTarget();
					} else {
						activity.uploadHandler.obtainMessage(49, "图片上传失败").sendToTarget();
					}
				} else if (photoIndex == 1) {
					activity.uploadTask.setChannelIndex(11);
					File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/realnameh/"
							+ activity.newUserPhotoName + "1h");
					boolean bool = activity.uploadTask.upload(SoapRequest.reservedTextY, "r", currentImei, activity.newUserPhotoName, file);
					if (bool) {
						activity.uploadHandler.obtainMessage(20).sendToTarget();
					} else {
						activity.uploadHandler.obtainMessage(48, "图片上传失败").sendToTarget();
					}
				}
			} else if (photoGroup == 2) {// 证明
				if (photoIndex == 3) {
					activity.uploadTask.setChannelIndex(12);
					File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/realnameh/"
							+ activity.newGuardianPhotoName + "3h");
					boolean bool = activity.uploadTask.upload(SoapRequest.reservedTextY, "r", currentImei, activity.newGuardianPhotoName, file);
					if (bool) {
						activity.uploadHandler.obtainMessage(32).sendToTarget();
					} else {
						activity.uploadHandler.obtainMessage(54, "图片上传失败").sendToTarget();
					}
				} else if (photoIndex == 2) {
					activity.uploadTask.setChannelIndex(13);
					File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/realnameh/"
							+ activity.newGuardianPhotoName + "2h");
					boolean bool = activity.uploadTask.upload(SoapRequest.reservedTextY, "r", currentImei, activity.newGuardianPhotoName, file);
					if (bool) {
						activity.uploadHandler.obtainMessage(25).sendToTarget();
					} else {
						activity.uploadHandler.obtainMessage(53, "图片上传失败").sendToTarget();
					}
				} else if (photoIndex == 1) {
					activity.uploadTask.setChannelIndex(14);
					File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/realnameh/"
							+ activity.newGuardianPhotoName + "1h");
					boolean bool = activity.uploadTask.upload(SoapRequest.reservedTextY, "r", currentImei, activity.newGuardianPhotoName, file);
					if (bool) {
						activity.uploadHandler.obtainMessage(24).sendToTarget();
					} else {
						activity.uploadHandler.obtainMessage(52, "图片上传失败").sendToTarget();
					}
				}
			} else if (photoGroup == 3) {// 老机主
				if (photoIndex == 3) {
					activity.uploadTask.setChannelIndex(15);
					File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/realnameh/"
							+ activity.oldUserPhotoName + "3h");
					boolean bool = activity.uploadTask.upload(SoapRequest.reservedTextY, "r", currentImei, activity.oldUserPhotoName, file);
					if (bool) {
						activity.uploadHandler.obtainMessage(36).sendToTarget();
					} else {
						activity.uploadHandler.obtainMessage(64, "图片上传失败").sendToTarget();
					}
				} else if (photoIndex == 2) {
					activity.uploadTask.setChannelIndex(16);
					File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/realnameh/"
							+ activity.oldUserPhotoName + "2h");
					boolean bool = activity.uploadTask.upload(SoapRequest.reservedTextY, "r", currentImei, activity.oldUserPhotoName, file);
					if (bool) {
						activity.uploadHandler.obtainMessage(35).sendToTarget();
					} else {
						activity.uploadHandler.obtainMessage(57, "图片上传失败").sendToTarget();
					}
				} else if (photoIndex == 1) {
					activity.uploadTask.setChannelIndex(17);
					File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/realnameh/"
							+ activity.oldUserPhotoName + "1h");
					boolean bool = activity.uploadTask.upload(SoapRequest.reservedTextY, "r", currentImei, activity.oldUserPhotoName, file);
					if (bool) {
						activity.uploadHandler.obtainMessage(34).sendToTarget();
					} else {
						activity.uploadHandler.obtainMessage(56, "图片上传失败").sendToTarget();
					}
				}
			} else if (photoGroup == 4) {// 老证明
				if (photoIndex == 3) {
					activity.uploadTask.setChannelIndex(18);
					File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/realnameh/"
							+ activity.oldGuardianPhotoName + "3h");
					boolean bool = activity.uploadTask.upload(SoapRequest.reservedTextY, "r", currentImei, activity.oldGuardianPhotoName, file);
					if (bool) {
						activity.uploadHandler.obtainMessage(40).sendToTarget();
					} else {
						activity.uploadHandler.obtainMessage(68, "图片上传失败").sendToTarget();
					}
				} else if (photoIndex == 2) {
					activity.uploadTask.setChannelIndex(19);
					File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/realnameh/"
							+ activity.oldGuardianPhotoName + "2h");
					boolean bool = activity.uploadTask.upload(SoapRequest.reservedTextY, "r", currentImei, activity.oldGuardianPhotoName, file);
					if (bool) {
						activity.uploadHandler.obtainMessage(39).sendToTarget();
					} else {
						activity.uploadHandler.obtainMessage(67, "图片上传失败").sendToTarget();
					}
				} else if (photoIndex == 1) {
					activity.uploadTask.setChannelIndex(20);
					File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/realnameh/"
							+ activity.oldGuardianPhotoName + "1h");
					boolean bool = activity.uploadTask.upload(SoapRequest.reservedTextY, "r", currentImei, activity.oldGuardianPhotoName, file);
					if (bool) {
						activity.uploadHandler.obtainMessage(38).sendToTarget();
					} else {
						activity.uploadHandler.obtainMessage(66, "图片上传失败").sendToTarget();
					}
				}
			}
		} catch (Exception e1) {
			// Any exception, whether from getImei, building the path, setChannelIndex or upload,
			// lands here. It sends the same code and text the false-return branch would send for
			// this group and index, so the handler sees both failures alike. An out-of-range group
			// or index sends nothing here either.
			if (photoGroup == 1) {
				if (photoIndex == 3) {
					activity.uploadHandler.obtainMessage(50, "图片上传失败").sendToTarget();
				} else if (photoIndex == 2) {
					activity.uploadHandler.obtainMessage(49, "图片上传失败").sendToTarget();
				} else if (photoIndex == 1) {
					activity.uploadHandler.obtainMessage(48, "图片上传失败").sendToTarget();
				}
			} else if (photoGroup == 2) {
				if (photoIndex == 3) {
					activity.uploadHandler.obtainMessage(54, "图片上传失败").sendToTarget();
				} else if (photoIndex == 2) {
					activity.uploadHandler.obtainMessage(53, "图片上传失败").sendToTarget();
				} else if (photoIndex == 1) {
					activity.uploadHandler.obtainMessage(52, "图片上传失败").sendToTarget();
				}
			} else if (photoGroup == 3) {
				if (photoIndex == 3) {
					activity.uploadHandler.obtainMessage(64, "图片上传失败").sendToTarget();
				} else if (photoIndex == 2) {
					activity.uploadHandler.obtainMessage(57, "图片上传失败").sendToTarget();
				} else if (photoIndex == 1) {
					activity.uploadHandler.obtainMessage(56, "图片上传失败").sendToTarget();
				}
			} else if (photoGroup == 4) {
				if (photoIndex == 3) {
					activity.uploadHandler.obtainMessage(68, "图片上传失败").sendToTarget();
				} else if (photoIndex == 2) {
					activity.uploadHandler.obtainMessage(67, "图片上传失败").sendToTarget();
				} else if (photoIndex == 1) {
					activity.uploadHandler.obtainMessage(66, "图片上传失败").sendToTarget();
				}
			}
		}
	}
}
