/*
 * Runs a single compareFace check for one of four photo groups, stores the result in photoStatus5
 * to photoStatus8 and turns it into messages on the activity's uploadHandler. The type given to
 * compareFace is group + 6, so 7 to 10. The score, photo pair and photo name match those the
 * chained upload task uses for the same group. Status 2 takes the success path, 3 asks for a new
 * live check with errorMessage, and -1 sends message 8. Any other value sends nothing.
 */
package com.evberia.custinforegist.activity.main;

import com.evberia.custinforegist.upload.DeviceInfo2;

/**
 * @Description: 单张图片校验
 */

final class PhotoVerifyTask implements Runnable {

	private final int photoGroup; // 代表是哪组图片，1：机主图，2：证明图，3：老机主图，4：老证明图
	private LocaleTakePhotosActivity activity;

	PhotoVerifyTask(LocaleTakePhotosActivity activity, int photoGroup) {
		this.activity = activity;
		this.photoGroup = photoGroup;
	}

	@Override
	public final void run() {
		try {
			// A null IMEI throws on length() inside the try and ends as message 8 from the catch.
			String currentImei = DeviceInfo2.getImei();
			if (currentImei.length() < 16) {// 当手机的IMEI不足16位时，使用0补齐16位
				int padCount = 16 - currentImei.length();
				for (int i = 0; i < padCount; i++) {
					currentImei += "0";
				}
			}
			if (photoGroup == 1) {// 机主
				activity.photoStatus5 = LocaleTakePhotosActivity.compareFace(activity, currentImei, 7, activity.score1, activity.photo2, activity.photo1, activity.newUserPhotoName);
				if (activity.photoStatus5 == -1) {
					activity.uploadHandler.obtainMessage(8, "上传失败，请重试").sendToTarget();
				} else if (activity.photoStatus5 == 2) {
					activity.uploadHandler.obtainMessage(19, "活体检测成功").sendToTarget();
					activity.uploadNextPhoto();
				} else if (activity.photoStatus5 == 3) {
					activity.uploadHandler.obtainMessage(41, "校验失败，请重新进行活体检测(" + activity.errorMessage + ")").sendToTarget();
				}
			} else if (photoGroup == 2) {// 证明人
				activity.photoStatus6 = LocaleTakePhotosActivity.compareFace(activity, currentImei, 8, activity.score2, activity.photo4, activity.photo3,
						activity.newGuardianPhotoName);
				if (activity.photoStatus6 == -1) {
					activity.uploadHandler.obtainMessage(8, "上传失败，请重试").sendToTarget();
				} else if (activity.photoStatus6 == 2) {
					activity.uploadHandler.obtainMessage(23, "活体检测成功").sendToTarget();
					activity.uploadNextPhoto();
				} else if (activity.photoStatus6 == 3) {
					activity.uploadHandler.obtainMessage(51, "校验失败，请重新进行活体检测(" + activity.errorMessage + ")").sendToTarget();
				}
			} else if (photoGroup == 3) {// 老机主
				activity.photoStatus7 = LocaleTakePhotosActivity.compareFace(activity, currentImei, 9, activity.score3, activity.photo6, activity.photo5, activity.oldUserPhotoName);
				if (activity.photoStatus7 == -1) {
					activity.uploadHandler.obtainMessage(8, "上传失败，请重试").sendToTarget();
				} else if (activity.photoStatus7 == 2) {
					activity.uploadHandler.obtainMessage(33, "活体检测成功").sendToTarget();
					activity.uploadNextPhoto();
				} else if (activity.photoStatus7 == 3) {
					activity.uploadHandler.obtainMessage(55, "校验失败，请重新进行活体检测(" + activity.errorMessage + ")").sendToTarget();
				}
			} else if (photoGroup == 4) {// 老证明
				activity.photoStatus8 = LocaleTakePhotosActivity.compareFace(activity, currentImei, 10, activity.score4, activity.photo8, activity.photo7,
						activity.oldGuardianPhotoName);
				if (activity.photoStatus8 == -1) {
					activity.uploadHandler.obtainMessage(8, "上传失败，请重试").sendToTarget();
				} else if (activity.photoStatus8 == 2) {
					// Group 4 sends message 37 and then message 7 instead of calling
					// uploadNextPhoto.
					activity.uploadHandler.obtainMessage(37, "活体检测成功").sendToTarget();
					activity.uploadHandler.obtainMessage(7, "图片四上传成功").sendToTarget();
				} else if (activity.photoStatus8 == 3) {
					activity.uploadHandler.obtainMessage(65, "校验失败，请重新进行活体检测(" + activity.errorMessage + ")").sendToTarget();
				}
			}
		} catch (Exception e) {
			// An exception in any group becomes the same message 8 as a -1 status, with no
			// group-specific code.
			activity.uploadHandler.obtainMessage(8, "上传失败，请重试").sendToTarget();
		}
	}
}
