/*
 * A Runnable that uploads one of three saved photos, index 1, 2 or 3, for one of four user types
 * and posts the result to the activity's handler. The user type picks the photo-name field. The
 * pair of type and index picks the uploader channel, the success code and the failure code. The
 * file is read from the realnameh folder under external storage and is named after the photo name
 * with the index and "h" appended. Each branch sets the shared uploader's channel index and then
 * calls upload. Any exception posts the same failure code that a false upload result would post.
 */
package com.evberia.custinforegist.activity.main;

import android.os.Environment;

import com.evberia.custinforegist.api.config.SoapRequest;
import com.evberia.custinforegist.upload.DeviceInfo2;

import java.io.File;

final class PhotoUploadTask2 implements Runnable {
	/**
	 * Values 1 to 4 select the photo-name field: photoNewUser, photoNewUserGuardian, photoOldUser
	 * or photoOldUserGuardian.
	 */
	private final int userType;
	/**
	 * Only 1, 2 or 3 leads to an upload. Any other value, like a user type outside 1 to 4, uploads
	 * nothing and posts nothing, even when an exception is caught.
	 */
	private final int photoIndex;
	/**
	 * The activity supplies the uploader, the handler and the photo names, and these are read at
	 * run time, not when the task is built.
	 */
	private LocaleTakePhotosAddAndIdsActivity activity;

	PhotoUploadTask2(LocaleTakePhotosAddAndIdsActivity activity, int userType,
			int photoIndex) {
		this.activity = activity;
		this.userType = userType;
		this.photoIndex = photoIndex;
	}

	public final void run() {
		// The try covers getImei as well as the uploads, so a failure to read the id also ends in
		// a failure code.
		try {
			String imei = DeviceInfo2.getImei();
			// Pad the device id to 16 characters
			if (imei.length() < 16) {
				// i is the number of zeros needed to reach 16. For example, an id of 13 characters
				// gets three zeros. An id that is already 16 or longer is sent unchanged.
				int i = 16 - imei.length();
				for (int j = 0; j < i; j++) {
					imei = imei + "0";
				}
			}
			// Type 1 uses channels 9, 10 and 11 for index 3, 2 and 1. Its success codes are 22, 21
			// and 20, and its failure codes are 50, 49 and 48.
			if (this.userType == 1) {
				if (this.photoIndex == 3) {
					// The channel number rises as the index falls, so photo 3 gets 9 and photo 1
					// gets 11.
					this.activity.uploader.setChannelIndex(9);
					// The file name is the photo name plus the photo index and "h", so photo name
					// "X" with photo 3 reads realnameh/X3h on external storage.
					File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
							+ "/realnameh/" + this.activity.photoNewUser + "3h");
					// upload takes SoapRequest.reservedTextY, the letter r, the padded id, the
					// photo name and the file. A true result posts the bare success code, and
					// false posts the failure code with a failure text.
					if (this.activity.uploader.upload(SoapRequest.reservedTextY, "r", imei, this.activity.photoNewUser,
							file)) {
						this.activity.handler.obtainMessage(22).sendToTarget();
					} else {
						this.activity.handler.obtainMessage(50, "图片上传失败").sendToTarget();
					}
				} else if (this.photoIndex == 2) {
					this.activity.uploader.setChannelIndex(10);
					File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
							+ "/realnameh/" + this.activity.photoNewUser + "2h");
					if (this.activity.uploader.upload(SoapRequest.reservedTextY, "r", imei, this.activity.photoNewUser,
							file)) {
						this.activity.handler.obtainMessage(21).sendToTarget();
					} else {
						this.activity.handler.obtainMessage(49, "图片上传失败").sendToTarget();
					}
				} else if (this.photoIndex == 1) {
					this.activity.uploader.setChannelIndex(11);
					File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
							+ "/realnameh/" + this.activity.photoNewUser + "1h");
					if (this.activity.uploader.upload(SoapRequest.reservedTextY, "r", imei, this.activity.photoNewUser,
							file)) {
						this.activity.handler.obtainMessage(20).sendToTarget();
					} else {
						this.activity.handler.obtainMessage(48, "图片上传失败").sendToTarget();
					}
				}
			} else if (this.userType == 2) {
				// Type 2 uses channels 12, 13 and 14 for index 3, 2 and 1. Its success codes are
				// 32, 25 and 24, and its failure codes are 54, 53 and 52.
				if (this.photoIndex == 3) {
					this.activity.uploader.setChannelIndex(12);
					File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
							+ "/realnameh/" + this.activity.photoNewUserGuardian + "3h");
					if (this.activity.uploader.upload(SoapRequest.reservedTextY, "r", imei, this.activity.photoNewUserGuardian,
							file)) {
						this.activity.handler.obtainMessage(32).sendToTarget();
					} else {
						this.activity.handler.obtainMessage(54, "图片上传失败").sendToTarget();
					}
				} else if (this.photoIndex == 2) {
					this.activity.uploader.setChannelIndex(13);
					File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
							+ "/realnameh/" + this.activity.photoNewUserGuardian + "2h");
					if (this.activity.uploader.upload(SoapRequest.reservedTextY, "r", imei, this.activity.photoNewUserGuardian,
							file)) {
						this.activity.handler.obtainMessage(25).sendToTarget();
					} else {
						this.activity.handler.obtainMessage(53, "图片上传失败").sendToTarget();
					}
				} else if (this.photoIndex == 1) {
					this.activity.uploader.setChannelIndex(14);
					File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
							+ "/realnameh/" + this.activity.photoNewUserGuardian + "1h");
					if (this.activity.uploader.upload(SoapRequest.reservedTextY, "r", imei, this.activity.photoNewUserGuardian,
							file)) {
						this.activity.handler.obtainMessage(24).sendToTarget();
					} else {
						this.activity.handler.obtainMessage(52, "图片上传失败").sendToTarget();
					}
				}
			} else if (this.userType == 3) {
				// Type 3 uses channels 15, 16 and 17 for index 3, 2 and 1. Its success codes are
				// 36, 35 and 34, and its failure codes are 64, 57 and 56.
				if (this.photoIndex == 3) {
					this.activity.uploader.setChannelIndex(15);
					File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
							+ "/realnameh/" + this.activity.photoOldUser + "3h");
					if (this.activity.uploader.upload(SoapRequest.reservedTextY, "r", imei, this.activity.photoOldUser,
							file)) {
						this.activity.handler.obtainMessage(36).sendToTarget();
					} else {
						this.activity.handler.obtainMessage(64, "图片上传失败").sendToTarget();
					}
				} else if (this.photoIndex == 2) {
					this.activity.uploader.setChannelIndex(16);
					File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
							+ "/realnameh/" + this.activity.photoOldUser + "2h");
					if (this.activity.uploader.upload(SoapRequest.reservedTextY, "r", imei, this.activity.photoOldUser,
							file)) {
						this.activity.handler.obtainMessage(35).sendToTarget();
					} else {
						this.activity.handler.obtainMessage(57, "图片上传失败").sendToTarget();
					}
				} else if (this.photoIndex == 1) {
					this.activity.uploader.setChannelIndex(17);
					File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
							+ "/realnameh/" + this.activity.photoOldUser + "1h");
					if (this.activity.uploader.upload(SoapRequest.reservedTextY, "r", imei, this.activity.photoOldUser,
							file)) {
						this.activity.handler.obtainMessage(34).sendToTarget();
					} else {
						this.activity.handler.obtainMessage(56, "图片上传失败").sendToTarget();
					}
				}
			} else if (this.userType == 4) {
				// Type 4 uses channels 18, 19 and 20 for index 3, 2 and 1. Its success codes are
				// 40, 39 and 38, and its failure codes are 68, 67 and 66.
				if (this.photoIndex == 3) {
					this.activity.uploader.setChannelIndex(18);
					File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
							+ "/realnameh/" + this.activity.photoOldUserGuardian + "3h");
					if (this.activity.uploader.upload(SoapRequest.reservedTextY, "r", imei, this.activity.photoOldUserGuardian,
							file)) {
						this.activity.handler.obtainMessage(40).sendToTarget();
					} else {
						this.activity.handler.obtainMessage(68, "图片上传失败").sendToTarget();
					}
				} else if (this.photoIndex == 2) {
					this.activity.uploader.setChannelIndex(19);
					File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
							+ "/realnameh/" + this.activity.photoOldUserGuardian + "2h");
					if (this.activity.uploader.upload(SoapRequest.reservedTextY, "r", imei, this.activity.photoOldUserGuardian,
							file)) {
						this.activity.handler.obtainMessage(39).sendToTarget();
					} else {
						this.activity.handler.obtainMessage(67, "图片上传失败").sendToTarget();
					}
				} else if (this.photoIndex == 1) {
					this.activity.uploader.setChannelIndex(20);
					File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
							+ "/realnameh/" + this.activity.photoOldUserGuardian + "1h");
					if (this.activity.uploader.upload(SoapRequest.reservedTextY, "r", imei, this.activity.photoOldUserGuardian,
							file)) {
						this.activity.handler.obtainMessage(38).sendToTarget();
					} else {
						this.activity.handler.obtainMessage(66, "图片上传失败").sendToTarget();
					}
				}
			}
		} catch (Exception exception) {
			// These failure codes repeat the false-result codes above, so the handler cannot tell
			// a thrown exception from a refused upload. A code change for any type and index must
			// be made in both places.
			if (this.userType == 1) {
				if (this.photoIndex == 3) {
					this.activity.handler.obtainMessage(50, "图片上传失败").sendToTarget();
				} else if (this.photoIndex == 2) {
					this.activity.handler.obtainMessage(49, "图片上传失败").sendToTarget();
				} else if (this.photoIndex == 1) {
					this.activity.handler.obtainMessage(48, "图片上传失败").sendToTarget();
				}
			} else if (this.userType == 2) {
				if (this.photoIndex == 3) {
					this.activity.handler.obtainMessage(54, "图片上传失败").sendToTarget();
				} else if (this.photoIndex == 2) {
					this.activity.handler.obtainMessage(53, "图片上传失败").sendToTarget();
				} else if (this.photoIndex == 1) {
					this.activity.handler.obtainMessage(52, "图片上传失败").sendToTarget();
				}
			} else if (this.userType == 3) {
				if (this.photoIndex == 3) {
					this.activity.handler.obtainMessage(64, "图片上传失败").sendToTarget();
				} else if (this.photoIndex == 2) {
					this.activity.handler.obtainMessage(57, "图片上传失败").sendToTarget();
				} else if (this.photoIndex == 1) {
					this.activity.handler.obtainMessage(56, "图片上传失败").sendToTarget();
				}
			} else if (this.userType == 4) {
				if (this.photoIndex == 3) {
					this.activity.handler.obtainMessage(68, "图片上传失败").sendToTarget();
				} else if (this.photoIndex == 2) {
					this.activity.handler.obtainMessage(67, "图片上传失败").sendToTarget();
				} else if (this.photoIndex == 1) {
					this.activity.handler.obtainMessage(66, "图片上传失败").sendToTarget();
				}
			}
		}
	}
}
