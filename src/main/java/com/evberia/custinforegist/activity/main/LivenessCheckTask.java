package com.evberia.custinforegist.activity.main;

import com.evberia.custinforegist.upload.DeviceInfo2;

/**
 * Runs the liveness upload and check for one person, keeping the result in that person's result
 * field on the activity.
 */
final class LivenessCheckTask implements Runnable {
	private final int userType;
	private LocaleTakePhotosAddAndIdsActivity activity;

	LivenessCheckTask(LocaleTakePhotosAddAndIdsActivity activity, int userType) {
		this.activity = activity;
		this.userType = userType;
	}

	/**
	 * Runs off the UI thread; results go out through the activity handler.
	 */
	public final void run()
	{
		try {
			String imei = DeviceInfo2.getImei();
			// Pad the device id to 16 characters
			if (imei.length() < 16) {
				int i = 16 - imei.length();
				for (int j = 0; j < i; j++) {
					imei = imei + "0";
				}
			}
			if (this.userType == 1) {
				// Each person passes their own number (7 to 10) plus their own token, back image,
				// front image and person id; mixing these up checks the wrong person.
				this.activity.result1 = LocaleTakePhotosAddAndIdsActivity.uploadAndCheck(this.activity, imei, 7,
						this.activity.token1, this.activity.backImage1, this.activity.frontImage1,
						this.activity.personId1);
				// Results 1 and 0 post nothing here, so any message for them has to come from
				// somewhere else.
				if (this.activity.result1 == 1)
					return;
				if (this.activity.result1 == -1) {
					this.activity.handler.obtainMessage(8, "上传失败，请重试").sendToTarget();
					return;
				}
				if (this.activity.result1 == 0)
					return;
				if (this.activity.result1 == 2) {
					this.activity.handler.obtainMessage(19, "活体检测成功").sendToTarget();
					// Moves to the next step straight after posting the success message, with both
					// calls made from this worker thread.
					this.activity.nextStep();
					return;
				}
				if (this.activity.result1 == 3) {
					// The retry count is read as it is now; this task does not change it.
					this.activity.handler.obtainMessage(41, "校验失败，请重新进行活体检测(" + this.activity.retryCount
							+ ")").sendToTarget();
					return;
				}
			} else {
				if (this.userType != 2) {
					if (this.userType == 3) {
						this.activity.result3 = LocaleTakePhotosAddAndIdsActivity.uploadAndCheck(this.activity, imei,
								9, this.activity.token3, this.activity.backImage3, this.activity.frontImage3,
								this.activity.personId3);
						if (this.activity.result3 == 1)
							return;
						if (this.activity.result3 == -1) {
							this.activity.handler.obtainMessage(8, "上传失败，请重试").sendToTarget();
							return;
						}
						if (this.activity.result3 == 0)
							return;
						if (this.activity.result3 == 2) {
							this.activity.handler.obtainMessage(33, "活体检测成功").sendToTarget();
							this.activity.nextStep();
							return;
						}
						if (this.activity.result3 == 3) {
							this.activity.handler.obtainMessage(55, "校验失败，请重新进行活体检测(" + this.activity.retryCount
									+ ")").sendToTarget();
							return;
						}
					} else {
						// Any userType outside 1 to 4 returns without a check or a message.
						if (this.userType != 4)
							return;
						this.activity.result4 = LocaleTakePhotosAddAndIdsActivity.uploadAndCheck(this.activity,
								imei, 10, this.activity.token4, this.activity.backImage4,
								this.activity.frontImage4, this.activity.personId4);
						if (this.activity.result4 == 1)
							return;
						if (this.activity.result4 == -1) {
							this.activity.handler.obtainMessage(8, "上传失败，请重试").sendToTarget();
							return;
						}
						if (this.activity.result4 == 0)
							return;
						if (this.activity.result4 == 2) {
							this.activity.handler.obtainMessage(37, "活体检测成功").sendToTarget();
							this.activity.nextStep();
							return;
						}
						if (this.activity.result4 == 3) {
							this.activity.handler.obtainMessage(65, "校验失败，请重新进行活体检测(" + this.activity.retryCount
									+ ")").sendToTarget();
							return;
						}
					}
					return;
				}
				this.activity.result2 = LocaleTakePhotosAddAndIdsActivity.uploadAndCheck(this.activity, imei, 8,
						this.activity.token2, this.activity.backImage2, this.activity.frontImage2,
						this.activity.personId2);
				if (this.activity.result2 == 1)
					return;
				if (this.activity.result2 == -1) {
					this.activity.handler.obtainMessage(8, "上传失败，请重试").sendToTarget();
					return;
				}
				if (this.activity.result2 == 0)
					return;
				if (this.activity.result2 == 2) {
					this.activity.handler.obtainMessage(23, "活体检测成功").sendToTarget();
					this.activity.nextStep();
					return;
				}
				if (this.activity.result2 == 3)
					this.activity.handler.obtainMessage(51, "校验失败，请重新进行活体检测(" + this.activity.retryCount + ")")
							.sendToTarget();
			}
		} catch (Exception exception) {
			// Any exception, null id included, shows the same upload failure as a -1 result.
			this.activity.handler.obtainMessage(8, "上传失败，请重试").sendToTarget();
		}
	}
}
