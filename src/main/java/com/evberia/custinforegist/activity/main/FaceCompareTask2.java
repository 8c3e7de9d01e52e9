/*
 * Runnable that face-compares the two photo records stored under one slot's pair of keys in the
 * activity's uploadedPhotos map. The slot (1 to 4) picks the key pair. Each record not yet done
 * goes through compareUploadedPhoto, and the status is stored in the shared activity.photoStatus
 * field. Results reach the screen only as messages posted to activity.uiHandler, and
 * startUploadFlow is called after the second record passes.
 */
package com.evberia.custinforegist.activity.main;

import com.evberia.custinforegist.upload.PendingPhoto;
import com.evberia.custinforegist.base.App;
import com.evberia.custinforegist.upload.DeviceInfo2;

final class FaceCompareTask2 implements Runnable {
	
	private final int slot;
    private LocaleTakePhotosAndIdsActivity activity;

    FaceCompareTask2(final LocaleTakePhotosAndIdsActivity activity, final int slot) {
    	this.activity=activity;
    	this.slot = slot;
    }
    
    @Override
    public final void run() {
		
        // Pads the IMEI on the right with zeros to 16 characters, e.g. a 15-character IMEI gets
        // one trailing "0"; a longer one is left as is.
        String imei = DeviceInfo2.getImei();
		if (imei.length() < 16) {
			int k = 16 - imei.length();
			for (int i=0;i<k;i++) imei = imei + "0";
		}
		
		String keys[] = null;
		
		if (this.slot == 1) {
		    keys = new String[]{"NewUserF","NewUserB"};
        } else if (this.slot == 2) {
            keys = new String[]{"NewUserGuardianF","NewUserGuardianB"};
        } else if (this.slot == 3) {
            keys = new String[]{"OldUserF","OldUserB"};
        } else if (this.slot == 4) {
            keys = new String[]{"OldUserGuardianF","OldUserGuardianB"};
        }
		
		for (int i=0;i<keys.length;i++) {
			// A missing record stops the whole run with a prompt, so the second key is never
			// checked when the first is absent.
			PendingPhoto record = (PendingPhoto) activity.uploadedPhotos.get(keys[i]);
			if (record == null) {
				App.showConfirmDialog(activity, "请先进行拍照！", new PhotoRequiredDialogListener());
				return;
			}
			
			// Records already marked done are skipped, so a rerun after a failure on the second
			// key compares only that key.
			if (record.getDone() != 1) {

			    activity.photoStatus = LocaleTakePhotosAndIdsActivity.compareUploadedPhoto(activity, imei, record.getFinishFlag(), record.getKey(),
	        		record.getSecondData(), record.getFirstData(), record.getPhotoName());

                if (activity.photoStatus == 1) {
                    record.markDone();

                    // Stores the record under its key again after markDone, so later runs find it
                    // done and skip it.
                    activity.uploadedPhotos.put(keys[i], record);
                    activity.uiHandler.obtainMessage(16, Integer.valueOf(record.getLabel())).sendToTarget();

                    // Only success on the last key starts the upload flow; a status other than 1,
                    // -1 or 0 posts nothing and the loop moves on.
                    if (i == keys.length - 1) {
                        activity.startUploadFlow();
                    }
                } else {
                    // Status -1 and status 0 each post two messages and end the run, leaving any
                    // later key uncompared.
                    if (activity.photoStatus == -1) {
                        activity.uiHandler.obtainMessage(8, record.getLabel() + ":上传失败，请重试").sendToTarget();
                        activity.uiHandler.obtainMessage(18, "上传失败，请重试").sendToTarget();
                        return;
                    } else if (activity.photoStatus == 0) {
                        activity.uiHandler.obtainMessage(8, record.getLabel() + ":" + activity.errorMessage).sendToTarget();
                        activity.uiHandler.obtainMessage(18,"人脸比对失败，请重新拍照并上传(" + activity.errorDetail + ")").sendToTarget();
                        return;
                    }
                }
			}
		}
    }
    
}
