/*
 * Runnable that checks one slot's face photo through compareUploadedPhoto and reports the outcome
 * to the activity's uiHandler. The slot (1 to 4) selects which set of activity fields supplies the
 * image key, sign bytes, face bytes and photo name, and which status field stores the result.
 * Status 2 posts a success message and starts the upload flow. Status 3 posts a retry message
 * containing errorDetail, status -1 posts message 8, and statuses 1 and 0 post nothing. Any
 * exception inside run is also turned into message 8.
 */
package com.evberia.custinforegist.activity.main;

import com.evberia.custinforegist.upload.DeviceInfo2;

final class LivenessCheckTask2 implements Runnable {
	
	private final int slot;

    private LocaleTakePhotosAndIdsActivity activity;


    LivenessCheckTask2(final LocaleTakePhotosAndIdsActivity activity, final int slot) {
    	this.activity=activity;
    	this.slot = slot;
    }

    @Override
    public final void run() {
        try {
        	// Uses the same right-padding with zeros to 16 characters as the other tasks apply
        	// before calling compareUploadedPhoto or upload.
        	String imei = DeviceInfo2.getImei();
			if (imei.length() < 16) {
				int k = 16 - imei.length();
				for (int i=0;i<k;i++) imei = imei + "0";
			}
			
			if (slot == 1) {
			    // The second argument (7, 8, 9 or 10 for slots 1 to 4) is passed to
			    // compareUploadedPhoto along with that slot's image key, sign bytes, face bytes and
			    // photo name.
			    activity.newUserPhotoStatus = LocaleTakePhotosAndIdsActivity.compareUploadedPhoto(activity, imei, 7, activity.newUserImageKey,
	        		activity.newUserFaceSignBytes, activity.newUserFaceBytes, activity.newUserPhotoName);
			
                // The message codes differ by slot: slot 1 sends 19 on status 2 and 41 on status
                // 3, while slots 2, 3 and 4 use 23/51, 33/55 and 37/65.
                if (activity.newUserPhotoStatus == 1) {
                } else {
                    if (activity.newUserPhotoStatus == -1) {
                        activity.uiHandler.obtainMessage(8, "上传失败，请重试").sendToTarget();
                    } else if (activity.newUserPhotoStatus == 0) {
                    } else if (activity.newUserPhotoStatus == 2) {
                        activity.uiHandler.obtainMessage(19,"活体检测成功").sendToTarget();
                        activity.startUploadFlow();
                    } else if (activity.newUserPhotoStatus == 3) {
                        activity.uiHandler.obtainMessage(41,"校验失败，请重新进行活体检测(" + activity.errorDetail + ")").sendToTarget();
                    }
                }
            } else if (slot == 2) {
                activity.newUserGuardianPhotoStatus = LocaleTakePhotosAndIdsActivity.compareUploadedPhoto(activity, imei, 8, activity.newUserGuardianImageKey,
	        		activity.newUserGuardianFaceSignBytes, activity.newUserGuardianFaceBytes, activity.newUserGuardianPhotoName);
			
                // The result is kept in newUserGuardianPhotoStatus, so a slot 2 check does not
                // overwrite the status another slot stored.
                if (activity.newUserGuardianPhotoStatus == 1) {
                } else {
                    if (activity.newUserGuardianPhotoStatus == -1) {
                        activity.uiHandler.obtainMessage(8, "上传失败，请重试").sendToTarget();
                    } else if (activity.newUserGuardianPhotoStatus == 0) {
                    } else if (activity.newUserGuardianPhotoStatus == 2) {
                        activity.uiHandler.obtainMessage(23,"活体检测成功").sendToTarget();
                        activity.startUploadFlow();
                    } else if (activity.newUserGuardianPhotoStatus == 3) {
                        activity.uiHandler.obtainMessage(51,"校验失败，请重新进行活体检测(" + activity.errorDetail + ")").sendToTarget();
                    }
                }
            } else if (slot == 3) {
                activity.oldUserPhotoStatus = LocaleTakePhotosAndIdsActivity.compareUploadedPhoto(activity, imei, 9, activity.oldUserImageKey,
	        		activity.oldUserFaceSignBytes, activity.oldUserFaceBytes, activity.oldUserPhotoName);
			
                // Slot 3 reads the oldUser fields and keeps its result in oldUserPhotoStatus; it
                // posts code 33 on status 2 and 55 on status 3.
                if (activity.oldUserPhotoStatus == 1) {
                } else {
                    if (activity.oldUserPhotoStatus == -1) {
                        activity.uiHandler.obtainMessage(8, "上传失败，请重试").sendToTarget();
                    } else if (activity.oldUserPhotoStatus == 0) {
                    } else if (activity.oldUserPhotoStatus == 2) {
                        activity.uiHandler.obtainMessage(33,"活体检测成功").sendToTarget();
                        activity.startUploadFlow();
                    } else if (activity.oldUserPhotoStatus == 3) {
                        activity.uiHandler.obtainMessage(55,"校验失败，请重新进行活体检测(" + activity.errorDetail + ")").sendToTarget();
                    }
                }
            } else if (slot == 4) {
                activity.oldUserGuardianPhotoStatus = LocaleTakePhotosAndIdsActivity.compareUploadedPhoto(activity, imei, 10, activity.oldUserGuardianImageKey,
	        		activity.oldUserGuardianFaceSignBytes, activity.oldUserGuardianFaceBytes, activity.oldUserGuardianPhotoName);
			
                // In every slot, a status outside -1 to 3 matches no branch and posts nothing.
                if (activity.oldUserGuardianPhotoStatus == 1) {
                } else {
                    if (activity.oldUserGuardianPhotoStatus == -1) {
                        activity.uiHandler.obtainMessage(8, "上传失败，请重试").sendToTarget();
                    } else if (activity.oldUserGuardianPhotoStatus == 0) {
                    } else if (activity.oldUserGuardianPhotoStatus == 2) {
                        activity.uiHandler.obtainMessage(37,"活体检测成功").sendToTarget();
                        activity.startUploadFlow();
                    } else if (activity.oldUserGuardianPhotoStatus == 3) {
                        activity.uiHandler.obtainMessage(65,"校验失败，请重新进行活体检测(" + activity.errorDetail + ")").sendToTarget();
                    }
                }
            }		
        	
        }catch (Exception e) {
        	// An exception from any step ends here as message 8 with the same text as status -1.
        	// If compareUploadedPhoto itself throws, the slot's status field keeps its previous
        	// value because the assignment never runs.
        	activity.uiHandler.obtainMessage(8, "上传失败，请重试").sendToTarget();
        }
    
    }
}
