/*
 * Background job that sends the face photo to TakePhotoAndIdsActivity.uploadFaceForCompare, along
 * with the card holder's name and card number as GBK bytes. It stores the integer result in the
 * activity's lastResult and posts handler messages based on it. Results 1 and 2 both post message
 * 34 and then message 49 with value 1. Results -1 and 0 post message 8 with a "1:"-prefixed text,
 * and 3 posts message 32; any other result posts nothing. Exceptions, including a missing card,
 * name or number, post message 8 without the prefix.
 */
package com.evberia.custinforegist.activity.register;

import com.evberia.custinforegist.api.config.SoapRequest;
import com.evberia.custinforegist.upload.DeviceInfo2;

final class IdPhotoUploadTask
  implements Runnable
{
  private TakePhotoAndIdsActivity activity;

  IdPhotoUploadTask(TakePhotoAndIdsActivity paramTakePhotoAndIdsActivity)
  {
    this.activity = paramTakePhotoAndIdsActivity;
  }

  public final void run() {
    try {
      String imei = DeviceInfo2.getImei();
      // pad the device id with zeros to 16 characters
      if (imei.length() < 16) {
        int j = 16 - imei.length();
        for (int k = 0; k < j; ++k) {
          imei = imei + "0";
        }
      }

      this.activity.lastResult = TakePhotoAndIdsActivity.uploadFaceForCompare(this.activity, imei, 6, activity.certType, this.activity.identityCard
        .getName().getBytes("GBK"), this.activity.identityCard.getCardNumber().getBytes("GBK"), SoapRequest.reservedTextI);
      if (this.activity.lastResult == 1) {
        this.activity.handler.obtainMessage(34, "图片上传成功").sendToTarget();
        this.activity.handler.obtainMessage(49, Integer.valueOf(1)).sendToTarget();
      } else if (this.activity.lastResult == -1) {
        this.activity.handler.obtainMessage(8, "1:上传失败，请重试").sendToTarget();
      } else if (this.activity.lastResult == 0) {
        this.activity.handler.obtainMessage(8, "1:人脸比对失败，请重新拍照并上传(" + this.activity.errorMessage + ")")
          .sendToTarget();
      } else if (this.activity.lastResult == 2) {
        this.activity.handler.obtainMessage(34, "图片上传成功").sendToTarget();
        this.activity.handler.obtainMessage(49, Integer.valueOf(1)).sendToTarget();
      } else if (this.activity.lastResult == 3) {
        this.activity.handler.obtainMessage(32, "校验失败，请重新进行活体检测(" + this.activity.errorMessage + ")")
          .sendToTarget();
      }
    }
    catch (Exception localException)
    {
      this.activity.handler.obtainMessage(8, "上传失败，请重试").sendToTarget();
    }
  }
}
