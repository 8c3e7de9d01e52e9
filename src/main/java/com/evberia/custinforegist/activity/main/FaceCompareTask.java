/*
 * Runs the face comparison for each required photo of the activity and reports progress to the
 * activity's uiHandler as message codes instead of touching views itself. It walks
 * requiredPhotoKeys in order, looks up each PendingPhoto in uploadedPhotos, skips records already
 * done, and stores each comparison result in the shared photoStatus field. A success marks the
 * record and sends code 16, while a -1 or 0 result sends codes 8 and 18 and stops the walk. When
 * the walk ends with photoStatus at 1, code 7 makes UploadMessageHandler send the order report.
 */
package com.evberia.custinforegist.activity.main;

import android.util.Log;

import com.evberia.custinforegist.upload.DeviceInfo2;
import com.evberia.custinforegist.upload.PendingPhoto;

import java.util.Iterator;

final class FaceCompareTask implements Runnable {
    private LocaleTakePhotosAndIdsActivity activity;

    FaceCompareTask(LocaleTakePhotosAndIdsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        String imei = DeviceInfo2.getImei();
        // pad the device id with zeros to 16 characters
        if (imei.length() < 16) {
            // Example: a 13-character id gives i = 3, so three zeros are appended at the end; ids
            // of 16 or more characters are used unchanged.
            int i = 16 - imei.length();

            for (int j = 0; j < i; ++j) {
                imei = new StringBuilder(String.valueOf(imei)).append("0").toString();
            }
        }

        Iterator iterator = this.activity.requiredPhotoKeys.iterator();

            while (iterator.hasNext()) {
                String ITEMTYPE = (String) iterator.next();
                PendingPhoto cardRecord = (PendingPhoto) this.activity.uploadedPhotos.get(ITEMTYPE);
                Log.e("", "buhi  =" + ITEMTYPE + "  getSucFinshFlag = " + cardRecord.getFinishFlag());
                if (cardRecord.getDone() == 1) {
                    continue;
                }
                // The padded id and the record's fields go to compareUploadedPhoto; the result is
                // written to the activity, not a local, so the check after the loop reads it.
                this.activity.photoStatus = LocaleTakePhotosAndIdsActivity.compareUploadedPhoto(this.activity, imei, cardRecord.getFinishFlag(), cardRecord.getKey(), cardRecord.getSecondData(), cardRecord.getFirstData(), cardRecord.getPhotoName());
                Log.e("", "result1  =" + this.activity.photoStatus);

                if (this.activity.photoStatus == 1) {
                    Log.e("", "result1 success =" + cardRecord.getLabel());
                    cardRecord.markDone();
                    this.activity.uploadedPhotos.put(ITEMTYPE, cardRecord);
                    // The label is sent as an Integer index, which case 16 of the handler maps to
                    // one of twelve photo slots.
                    this.activity.uiHandler.obtainMessage(16, Integer.valueOf(cardRecord.getLabel())).sendToTarget();
                } else {
                    // A result other than 1, -1 or 0 sends nothing and the loop moves on to the
                    // next key.
                    if (this.activity.photoStatus == -1) {
                        this.activity.uiHandler.obtainMessage(8, new StringBuilder(String.valueOf(cardRecord.getLabel())).append(":上传失败，请重试").toString()).sendToTarget();
                        this.activity.uiHandler.obtainMessage(18, "上传失败，请重试").sendToTarget();
                        break;
                    }
                    if (this.activity.photoStatus == 0) {
                        this.activity.uiHandler.obtainMessage(8, new StringBuilder(String.valueOf(cardRecord.getLabel())).append(":").append(this.activity.errorMessage).toString()).sendToTarget();
                        this.activity.uiHandler.obtainMessage(18, "人脸比对失败，请重新拍照并上传(" + this.activity.errorDetail + ")").sendToTarget();
                        break;
                    }
                }
        }

        // photoStatus holds the result of the last photo processed, so message 7 is sent only if
        // the loop ended on a success. When every photo was skipped, it keeps whatever value it
        // had before this task ran.
        if (this.activity.photoStatus == 1) {
            this.activity.uiHandler.obtainMessage(7, "图片四上传成功").sendToTarget();
        }
    }
}
