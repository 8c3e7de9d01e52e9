/*
 * Runs face comparison for up to four photo groups in a fixed order and reports each outcome to
 * the activity's uploadHandler. It stops at the first group whose status is not 1. Results are
 * kept in the activity's photoStatus1 to photoStatus4 fields. A group whose status is already 1 is
 * not compared again, so a later run resumes from the first group not yet passed. Each group gives
 * compareFace its own number, score, photo pair and photo name.
 */
package com.evberia.custinforegist.activity.main;

import android.util.Log;

import com.evberia.custinforegist.upload.DeviceInfo2;

final class ChainedPhotoUploadTask implements Runnable {
	
	private LocaleTakePhotosActivity activity;
	
	ChainedPhotoUploadTask(LocaleTakePhotosActivity activity){
		this.activity = activity;
	}

	@Override
	public final void run() {
		String currentImei = DeviceInfo2.getImei();
		if (currentImei.length() < 16) {// 当手机的IMEI不足16位时，使用0补齐16位
			// A 15-character IMEI gets one trailing "0". An IMEI of 16 or more characters skips
			// the loop and is not truncated. The same padded value goes to every compareFace call
			// below.
			int padCount = 16 - currentImei.length();
			for (int i = 0; i < padCount; i++) {
				currentImei += "0";
			}
		}
		// When the status is already 1 the call is skipped, so an earlier pass is not repeated,
		// but message 16 for this group is still sent below.
		if (activity.photoStatus1 != 1) {
			activity.photoStatus1 = LocaleTakePhotosActivity.compareFace(activity, currentImei, 1, activity.score1, activity.photo2, activity.photo1, activity.newUserPhotoName);
		}
		Log.e("", "result1 = " + activity.photoStatus1);
		// Status 1 sends message 16 with the group number and moves on to the next group. Status
		// -1 or 0 sends messages 8 and 18 and ends the chain. Any other value sends nothing and
		// also ends it.
		if (activity.photoStatus1 == 1) {
			Log.d("", "图片一上传成功");
			activity.uploadHandler.obtainMessage(16, Integer.valueOf(1)).sendToTarget();
			if (activity.photoStatus2 != 1) {
				activity.photoStatus2 = LocaleTakePhotosActivity.compareFace(activity, currentImei, 2, activity.score2, activity.photo4, activity.photo3, activity.newGuardianPhotoName);
			}
			if (activity.photoStatus2 == 1) {
				Log.d("", "图片二上传成功");
				activity.uploadHandler.obtainMessage(16, Integer.valueOf(2)).sendToTarget();
				if(activity.photoStatus3!=1){
					activity.photoStatus3 = LocaleTakePhotosActivity.compareFace(activity, currentImei, 3, activity.score3, activity.photo6, activity.photo5, activity.oldUserPhotoName);
				}
				if (activity.photoStatus3 == 1) {
					Log.d("", "图片三上传成功");
					activity.uploadHandler.obtainMessage(16, Integer.valueOf(3)).sendToTarget();
					if(activity.photoStatus4!=1){
						activity.photoStatus4 = LocaleTakePhotosActivity.compareFace(activity, currentImei, 4, activity.score4, activity.photo8, activity.photo7, activity.oldGuardianPhotoName);
					}
					if(activity.photoStatus4==1){
						Log.d("", "图片四上传成功");
						activity.uploadHandler.obtainMessage(16, Integer.valueOf(4)).sendToTarget();
						// Message 7 is reached only when all four groups have status 1 in this
						// run.
						activity.uploadHandler.obtainMessage(7, "图片四上传成功").sendToTarget();
					}else if(activity.photoStatus4==-1){
						activity.uploadHandler.obtainMessage(8, "4:上传失败，请重试").sendToTarget();
						activity.uploadHandler.obtainMessage(18, "上传失败，请重试").sendToTarget();
					}else if (activity.photoStatus4 == 0) {// 人脸核验不合格
						// errorDisplay and errorMessage are read from the activity after
						// compareFace returns. The "4:" prefix, like "1:" to "3:" in the other
						// branches, marks the group that stopped the chain.
						activity.uploadHandler.obtainMessage(8, "4:" + activity.errorDisplay).sendToTarget();
						activity.uploadHandler.obtainMessage(18, "人脸比对失败，请重新拍照并上传(" + activity.errorMessage + ")").sendToTarget();
					}
				}else if (activity.photoStatus3 == -1) {
					activity.uploadHandler.obtainMessage(8, "3:上传失败，请重试").sendToTarget();
					activity.uploadHandler.obtainMessage(18, "上传失败，请重试").sendToTarget();
				}else if (activity.photoStatus3 == 0) {// 人脸核验不合格
					activity.uploadHandler.obtainMessage(8, "3:" + activity.errorDisplay).sendToTarget();
					activity.uploadHandler.obtainMessage(18, "人脸比对失败，请重新拍照并上传(" + activity.errorMessage + ")").sendToTarget();
				}
			} else if (activity.photoStatus2 == -1) {
				activity.uploadHandler.obtainMessage(8, "2:上传失败，请重试").sendToTarget();
				activity.uploadHandler.obtainMessage(18, "上传失败，请重试").sendToTarget();
			} else if (activity.photoStatus2 == 0) {// 人脸核验不合格
				activity.uploadHandler.obtainMessage(8, "2:" + activity.errorDisplay).sendToTarget();
				activity.uploadHandler.obtainMessage(18, "人脸比对失败，请重新拍照并上传(" + activity.errorMessage + ")").sendToTarget();
			}
		} else if (activity.photoStatus1 == -1) {
			activity.uploadHandler.obtainMessage(8, "1:上传失败，请重试").sendToTarget();
			activity.uploadHandler.obtainMessage(18, "上传失败，请重试").sendToTarget();
		} else if (activity.photoStatus1 == 0) {// 人脸核验不合格
			activity.uploadHandler.obtainMessage(8, "1:" + activity.errorDisplay).sendToTarget();
			activity.uploadHandler.obtainMessage(18, "人脸比对失败，请重新拍照并上传(" + activity.errorMessage + ")").sendToTarget();
		}

	}

}
