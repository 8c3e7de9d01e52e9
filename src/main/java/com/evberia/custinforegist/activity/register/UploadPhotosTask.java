/*
 * Background job that walks the activity's photoTypes in order and uploads each pending photo
 * recorded in uploadedImages through uploadFaceForCompare, with the holder's name and number as
 * GBK bytes. Entries already done are skipped. A result of 1 marks the entry done, stores it back
 * and posts message 49 with its label. The first -1 or 0 stops the loop and posts message 8 with
 * the label and a text, while other results move to the next type. Message 7 follows only when
 * lastResult is 1 after the loop.
 */
package com.evberia.custinforegist.activity.register;

import com.evberia.custinforegist.upload.PendingPhoto;
import android.util.Log;

import com.evberia.custinforegist.upload.DeviceInfo2;

import java.util.Iterator;

final class UploadPhotosTask
  implements Runnable
{
  private TakePhotoAndIdsActivity activity;

  UploadPhotosTask(TakePhotoAndIdsActivity paramTakePhotoAndIdsActivity)
  {
    this.activity = paramTakePhotoAndIdsActivity;
  }
  public final void run() {
    try {
      String imei = DeviceInfo2.getImei();
      // pad the device id with zeros to 16 characters
      if (imei.length() < 16) {
        int k = 16 - imei.length();
        for (int m = 0; m < k; ++m) {
          imei = imei + "0";
        }
      }
      Iterator localIterator = this.activity.photoTypes.iterator();
      while (localIterator.hasNext()) {
        String photoType = (String)localIterator.next();
        // A type with no entry in uploadedImages yields null here, so the next line throws and the
        // catch posts the generic failure.
        PendingPhoto localCardRecord = (PendingPhoto)this.activity.uploadedImages.get(photoType);
        Log.e("", "buhi  =" + photoType + "  getSucFinshFlag = " + localCardRecord.getFinishFlag());
        if (localCardRecord.getDone() == 1) {
          continue;
        }
        this.activity.lastResult = TakePhotoAndIdsActivity.uploadFaceForCompare(this.activity, imei, localCardRecord.getFinishFlag(), localCardRecord
          .getKey(), this.activity.identityCard.getName().getBytes("GBK"), this.activity.identityCard.getCardNumber().getBytes("GBK"), localCardRecord
          .getPhotoName());
        if (this.activity.lastResult == 1) {
          localCardRecord.markDone();
          this.activity.uploadedImages.put(photoType, localCardRecord);
          this.activity.handler.obtainMessage(49, Integer.valueOf(localCardRecord.getLabel())).sendToTarget(); continue;
        }if (this.activity.lastResult == -1) {
          this.activity.handler.obtainMessage(8, new StringBuilder(String.valueOf(localCardRecord.getLabel())).append(":上传失败，请重试").toString()).sendToTarget();
          break;
        }
        if (this.activity.lastResult != 0) continue;
        this.activity.handler.obtainMessage(8, new StringBuilder(String.valueOf(localCardRecord.getLabel())).append(":人脸比对失败，请重新拍照并上传(").append(this.activity.errorMessage).append(")").toString()).sendToTarget();
        break;
      }
      // If every entry was already done, lastResult keeps its value from before this run, so
      // message 7 depends on that earlier result.
      if (this.activity.lastResult == 1)
        this.activity.handler.obtainMessage(7, "图片上传成功").sendToTarget();
    }
    catch (Exception localException)
    {
      this.activity.handler.obtainMessage(8, "上传失败，请重试").sendToTarget();
    }
  }
}
