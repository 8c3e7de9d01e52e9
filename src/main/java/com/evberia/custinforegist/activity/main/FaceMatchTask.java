/*
 * A Runnable that sends the two stored photo records for one user type through the activity's
 * compareFace and reports each outcome to the activity's handler. The user type selects a pair of
 * keys into the activity's shared photoMap, and the keys are handled in array order. A missing
 * record shows a confirm dialog and stops the loop. When compareFace returns 1, the record is
 * marked and put back into the map, and continueUpload runs once the second key has succeeded. A
 * status of -1 or 0 posts two messages and ends the run.
 */
package com.evberia.custinforegist.activity.main;

import com.evberia.custinforegist.upload.PendingPhoto;
import com.evberia.custinforegist.base.App;
import com.evberia.custinforegist.upload.DeviceInfo2;

final class FaceMatchTask implements Runnable
{
    /**
     * Chooses the key pair: each of the values 1 to 4 maps to its own two keys.
     */
    private final int userType;
    private LocaleTakePhotosAddAndIdsActivity activity;

    FaceMatchTask(LocaleTakePhotosAddAndIdsActivity activity, int userType)
    {
        this.activity = activity;
        this.userType = userType;
    }

    public final void run()
    {
        String imei = DeviceInfo2.getImei();
        // Pad the device id to 16 characters
        if (imei.length() < 16)
        {
            // k is the number of zeros to append. For example, a 15-character id gets one zero and
            // becomes 16 characters. An id of 16 or more characters is used unchanged.
            int k = 16 - imei.length();
            int m = 0;
            while (m < k)
            {
                imei = imei + "0";
                ++m;
            }
        }
        String[] recordKeys = null;
        if (this.userType == 1)
            recordKeys = new String[] { "NewUserF", "NewUserB" };
        else if (this.userType == 2)
            recordKeys = new String[] { "NewUserGuardianF", "NewUserGuardianB" };
        else if (this.userType == 3)
            recordKeys = new String[] { "OldUserF", "OldUserB" };
        else if (this.userType == 4)
            recordKeys = new String[] { "OldUserGuardianF", "OldUserGuardianB" };
        for (int i = 0; i < recordKeys.length; i++)
        {
            // The record comes from the photoMap held by the activity, so the task sees whatever
            // the activity stored under this key before the run.
            PendingPhoto record = (PendingPhoto)this.activity.photoMap.get(recordKeys[i]);
            if (record == null)
            {
                App.showConfirmDialog(this.activity, "请先进行拍照！", new PhotoHintDismissListener());
                // Breaking here leaves any later key unchecked and skips continueUpload for this
                // run.
                break;
            }
            // Records whose b() is 1 are skipped without uploading, and then continueUpload is not
            // called even when they are the last record.
            if (record.getDone() != 1)
            {
                // The status is kept in the activity's newUserStatus field, and the branches below
                // test that field. A status other than 1, -1 or 0 posts nothing and moves on to
                // the next key.
                this.activity.newUserStatus = LocaleTakePhotosAddAndIdsActivity.compareFace(this.activity, imei, record.getFinishFlag(), record.getKey(), record.getSecondData(), record.getFirstData(), record.getPhotoName());
                if (this.activity.newUserStatus == 1)
                {
                    record.markDone();
                    // Storing the marked record back under the same key means a later run sees it
                    // as done and skips it.
                    this.activity.photoMap.put(recordKeys[i], record);
                    this.activity.handler.obtainMessage(16, Integer.valueOf(record.getLabel())).sendToTarget();
                    // The flow moves on only after the last key, which is index 1 of the two-key
                    // array, has succeeded.
                    if (i == recordKeys.length - 1)
                    {
                        this.activity.continueUpload();
                    }
                }
                else
                {
                    if (this.activity.newUserStatus == -1)
                    {
                        this.activity.handler.obtainMessage(8, record.getLabel() + ":上传失败，请重试").sendToTarget();
                        this.activity.handler.obtainMessage(18, "上传失败，请重试").sendToTarget();
                        return;
                    }
                    if (this.activity.newUserStatus == 0)
                    {
                        // Status 0 prefixes the record's label to the activity's errorMessage for
                        // code 8 and adds errorDetail to the text for code 18.
                        this.activity.handler.obtainMessage(8, record.getLabel() + ":" + this.activity.errorMessage).sendToTarget();
                        this.activity.handler.obtainMessage(18, "人脸比对失败，请重新拍照并上传(" + this.activity.errorDetail + ")").sendToTarget();
                        return;
                    }
                }
            }
        }
    }
}
