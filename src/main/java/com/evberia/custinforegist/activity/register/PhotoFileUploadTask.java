/*
 * Background job that uploads one of three numbered photo files and reports to the activity's
 * handler. The type given at construction picks the uploader channel, the file suffix and the
 * message codes. Type 3 uses channel 6, suffix "3h" and messages 16/17; type 2 uses channel 7,
 * "2h" and 19/20; type 1 uses channel 8, "1h" and 22/23. The first code of each pair signals
 * success, and the second carries a failure text for both a failed upload and an exception.
 */
package com.evberia.custinforegist.activity.register;

import android.os.Environment;

import com.evberia.custinforegist.api.config.SoapRequest;
import com.evberia.custinforegist.upload.DeviceInfo2;

import java.io.File;

final class PhotoFileUploadTask
  implements Runnable
{
  private final int type;
  private TakePhotoAndIdsActivity activity;

  PhotoFileUploadTask(TakePhotoAndIdsActivity activity, int type)
  {
    this.type = type; this.activity = activity; }

  public final void run() { try {
      String imei = DeviceInfo2.getImei();
      // pad the device id with zeros to 16 characters
      if (imei.length() < 16) {
        int j = 16 - imei.length();
        for (int k = 0; k < j; ++k) {
          imei = imei + "0";
        }
      }
      // Any other type leaves the file null and the channel as it was; the upload is still called,
      // and no branch below posts a message for that type.
      File localFile = null;
      if (this.type == 3) {
        activity.uploader.setChannelIndex(6);
        // Example: photo name P with type 3 gives <storage>/realnameh/P3h.
        localFile = new File(new StringBuilder(String.valueOf(Environment.getExternalStorageDirectory().getAbsolutePath())).append("/realnameh/").append(SoapRequest.reservedTextI).append("3h").toString());
      } else if (this.type == 2) {
        activity.uploader.setChannelIndex(7);
        localFile = new File(new StringBuilder(String.valueOf(Environment.getExternalStorageDirectory().getAbsolutePath())).append("/realnameh/").append(SoapRequest.reservedTextI).append("2h").toString());
      } else if (this.type == 1) {
        activity.uploader.setChannelIndex(8);
        localFile = new File(new StringBuilder(String.valueOf(Environment.getExternalStorageDirectory().getAbsolutePath())).append("/realnameh/").append(SoapRequest.reservedTextI).append("1h").toString());
      }

      boolean uploaded = activity.uploader.upload(SoapRequest.reservedTextH, "r", imei, SoapRequest.reservedTextI, localFile);
      if (uploaded) {
        if (this.type == 3)
          activity.handler.obtainMessage(16).sendToTarget();
        else if (this.type == 2)
          activity.handler.obtainMessage(19).sendToTarget();
        else if (this.type == 1)
          activity.handler.obtainMessage(22).sendToTarget();
      }
      else if (this.type == 3)
        activity.handler.obtainMessage(17, "图片上传失败").sendToTarget();
      else if (this.type == 2)
        activity.handler.obtainMessage(20, "图片上传失败").sendToTarget();
      else if (this.type == 1)
        activity.handler.obtainMessage(23, "图片上传失败").sendToTarget();

    }
    catch (Exception localException)
    {
      if (this.type == 3)
        activity.handler.obtainMessage(17, "图片上传失败").sendToTarget();
      else if (this.type == 2)
        activity.handler.obtainMessage(20, "图片上传失败").sendToTarget();
      else if (this.type == 1)
        activity.handler.obtainMessage(23, "图片上传失败").sendToTarget();
    }
  }
}
