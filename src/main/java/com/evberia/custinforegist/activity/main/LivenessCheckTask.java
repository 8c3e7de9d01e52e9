/*
 * A Runnable that makes one compareFace call for the given user type and turns the returned status
 * into handler messages. Each of the four user types passes its own mode number, from 7 to 10, and
 * its own set of activity fields, and stores the status in its own activity field. Status 2 posts
 * a success message and calls continueUpload, and status 3 posts a retry text that includes
 * errorDetail. Status -1 and any exception post code 8, while 1 and 0 post nothing. A user type
 * outside 1 to 4 does nothing.
 */
package com.evberia.custinforegist.activity.main;

import com.evberia.custinforegist.upload.DeviceInfo2;

final class LivenessCheckTask implements Runnable {
	/**
	 * Chooses the branch: 1, 2, 3 or 4.
	 */
	private final int userType;
	private LocaleTakePhotosAddAndIdsActivity activity;

	LivenessCheckTask(LocaleTakePhotosAddAndIdsActivity activity, int userType) {
		this.activity = activity;
		this.userType = userType;
	}

	public final void run()
	{
		try {
			String imei = DeviceInfo2.getImei();
			// Pad the device id to 16 characters
			if (imei.length() < 16) {
				// i is the number of zeros needed to reach 16. For example, a 14-character id gets
				// two zeros.
				int i = 16 - imei.length();
				for (int j = 0; j < i; j++) {
					imei = imei + "0";
				}
			}
			if (this.userType == 1) {
				// Type 1 uses mode 7 with validity, backImage, frontImage and photoNewUser, and
				// its status goes into newUserCheckStateValue.
				this.activity.newUserCheckStateValue = LocaleTakePhotosAddAndIdsActivity.compareFace(this.activity, imei, 7,
						this.activity.validity, this.activity.backImage, this.activity.frontImage,
						this.activity.photoNewUser);
				// Statuses 1 and 0 return without sending any message.
				if (this.activity.newUserCheckStateValue == 1)
					return;
				if (this.activity.newUserCheckStateValue == -1) {
					this.activity.handler.obtainMessage(8, "上传失败，请重试").sendToTarget();
					return;
				}
				if (this.activity.newUserCheckStateValue == 0)
					return;
				// The success and retry codes differ by type: 19 and 41 here, 23 and 51 for type
				// 2, 33 and 55 for type 3, and 37 and 65 for type 4. The handler must know every
				// pair.
				if (this.activity.newUserCheckStateValue == 2) {
					this.activity.handler.obtainMessage(19, "活体检测成功").sendToTarget();
					this.activity.continueUpload();
					return;
				}
				if (this.activity.newUserCheckStateValue == 3) {
					// The error detail is the one compareFace stored for this check.
					this.activity.handler.obtainMessage(41, "校验失败，请重新进行活体检测(" + this.activity.errorDetail
							+ ")").sendToTarget();
					return;
				}
			} else {
				// Type 2 skips this block and reaches the code after it. Types 3 and 4 are handled
				// inside the block, and every path through it returns.
				if (this.userType != 2) {
					if (this.userType == 3) {
						// Type 3 uses mode 9 with photoHash, fingerprintB, fingerprintA and
						// photoOldUser.
						this.activity.oldUserCheckState = LocaleTakePhotosAddAndIdsActivity.compareFace(this.activity, imei,
								9, this.activity.photoHash, this.activity.fingerprintB, this.activity.fingerprintA,
								this.activity.photoOldUser);
						if (this.activity.oldUserCheckState == 1)
							return;
						if (this.activity.oldUserCheckState == -1) {
							this.activity.handler.obtainMessage(8, "上传失败，请重试").sendToTarget();
							return;
						}
						if (this.activity.oldUserCheckState == 0)
							return;
						if (this.activity.oldUserCheckState == 2) {
							this.activity.handler.obtainMessage(33, "活体检测成功").sendToTarget();
							this.activity.continueUpload();
							return;
						}
						if (this.activity.oldUserCheckState == 3) {
							this.activity.handler.obtainMessage(55, "校验失败，请重新进行活体检测(" + this.activity.errorDetail
									+ ")").sendToTarget();
							return;
						}
					} else {
						// Any type other than 1 to 4 ends here without sending anything.
						if (this.userType != 4)
							return;
						// Type 4 uses mode 10 with fingerprintCode, fingerprintImageB,
						// fingerprintImageA and photoOldUserGuardian.
						this.activity.oldGuardianCheckState = LocaleTakePhotosAddAndIdsActivity.compareFace(this.activity,
								imei, 10, this.activity.fingerprintCode, this.activity.fingerprintImageB,
								this.activity.fingerprintImageA, this.activity.photoOldUserGuardian);
						if (this.activity.oldGuardianCheckState == 1)
							return;
						if (this.activity.oldGuardianCheckState == -1) {
							this.activity.handler.obtainMessage(8, "上传失败，请重试").sendToTarget();
							return;
						}
						if (this.activity.oldGuardianCheckState == 0)
							return;
						if (this.activity.oldGuardianCheckState == 2) {
							this.activity.handler.obtainMessage(37, "活体检测成功").sendToTarget();
							this.activity.continueUpload();
							return;
						}
						if (this.activity.oldGuardianCheckState == 3) {
							this.activity.handler.obtainMessage(65, "校验失败，请重新进行活体检测(" + this.activity.errorDetail
									+ ")").sendToTarget();
							return;
						}
					}
					// This is reached when the status for type 3 or 4 matches none of the checks
					// above, for example 4.
					return;
				}
				// Type 2 reaches this call only because the block above was skipped. It uses mode
				// 8 with photoCode, signatureImage, portraitImage and photoNewUserGuardian.
				this.activity.guardianCheckState = LocaleTakePhotosAddAndIdsActivity.compareFace(this.activity, imei, 8,
						this.activity.photoCode, this.activity.signatureImage, this.activity.portraitImage,
						this.activity.photoNewUserGuardian);
				if (this.activity.guardianCheckState == 1)
					return;
				if (this.activity.guardianCheckState == -1) {
					this.activity.handler.obtainMessage(8, "上传失败，请重试").sendToTarget();
					return;
				}
				if (this.activity.guardianCheckState == 0)
					return;
				if (this.activity.guardianCheckState == 2) {
					this.activity.handler.obtainMessage(23, "活体检测成功").sendToTarget();
					this.activity.continueUpload();
					return;
				}
				if (this.activity.guardianCheckState == 3)
					this.activity.handler.obtainMessage(51, "校验失败，请重新进行活体检测(" + this.activity.errorDetail + ")")
							.sendToTarget();
			}
		} catch (Exception exception) {
			// Any exception, including one from getImei or compareFace, posts the same code 8 text
			// as a -1 status.
			this.activity.handler.obtainMessage(8, "上传失败，请重试").sendToTarget();
		}
	}
}
