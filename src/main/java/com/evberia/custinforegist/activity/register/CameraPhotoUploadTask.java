/*
 * Background job that uploads one captured photo file from external storage and reports the result
 * to the owning activity's handler. It pads the device id and selects upload channel 5 on the
 * activity's shared uploader. It then builds the file path from the photo name held in SoapRequest
 * and uploads. On success it posts message 1 or 4, depending on the type given at construction;
 * otherwise it posts message 2 with a failure text, and any exception posts that same message.
 */
package com.evberia.custinforegist.activity.register;

import android.os.Environment;

import com.evberia.custinforegist.api.config.SoapRequest;
import com.evberia.custinforegist.upload.DeviceInfo2;

import java.io.File;

final class CameraPhotoUploadTask
  implements Runnable
{
  /**
   * Chooses the success message: 1 selects message 1, and any other value selects message 4.
   */
  private final int type;
  private TakePhotoAndIdsActivity activity;

  CameraPhotoUploadTask(TakePhotoAndIdsActivity activity, int type)
  {
    this.type = type; this.activity = activity; }

  public final void run() {
    try {
      String imei = DeviceInfo2.getImei();
      // pad the device id with zeros to 16 characters
      if (imei.length() < 16) {
        // Example: a 13-character id gives j = 3, so three "0" are appended; an id of 16 or more
        // characters is left as is.
        int j = 16 - imei.length();
        for (int k = 0; k < j; ++k) {
          imei = imei + "0";
        }
      }

      this.activity.uploader.setChannelIndex(5);
      // The file name is the photo name followed by "c" in the realnameh folder, e.g. photo name P
      // gives <storage>/realnameh/Pc.
      File localFile = new File(new StringBuilder(String.valueOf(Environment.getExternalStorageDirectory().getAbsolutePath())).append("/realnameh/").append(SoapRequest.reservedTextI).append("c").toString());

      boolean uploaded = this.activity.uploader.upload(SoapRequest.reservedTextH, "r", imei, SoapRequest.reservedTextI, localFile);
      if (uploaded) {
        if (this.type == 1)
          this.activity.handler.obtainMessage(1).sendToTarget();
        else
          this.activity.handler.obtainMessage(4).sendToTarget();
      }
      else
        this.activity.handler.obtainMessage(2, "图片上传失败").sendToTarget();
    }
    catch (Exception localException)
    {
      this.activity.handler.obtainMessage(2, "图片上传失败").sendToTarget();
    }
  }
}
