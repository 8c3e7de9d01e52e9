/*
 * Uploads the capture file realnameh/<reservedTextI>c from external storage through the activity's
 * uploader on channel index 5. It then posts code 1 for kind 1 or code 4 for any other kind; if
 * the upload returns false or anything throws, it posts code 2 with a failure text.
 */
package com.evberia.custinforegist.activity.register;

import android.os.Environment;

import com.evberia.custinforegist.api.config.SoapRequest;
import com.evberia.custinforegist.upload.DeviceInfo2;

import java.io.File;

final class SaveCaptureRunnable implements Runnable {
	private TakePhotoActivity activity;
	private final int kind;

	SaveCaptureRunnable(TakePhotoActivity takePhotoActivity, int k) {
		activity = takePhotoActivity;
		this.kind = k;
	}

	public final void run() {
		// 上传图片
		try {
			String imei = DeviceInfo2.getImei();
			// 不足16位时补0
			if (imei.length() < 16) {
				int n = 16 - imei.length();
				for (int i = 0; i < n; i++) {
					imei = imei + "0";
				}
			}
			// 上传图片
			activity.uploader.setChannelIndex(5);
			File file = new File(Environment.getExternalStorageDirectory()
					.getAbsolutePath()
					+ "/realnameh/"
					+ SoapRequest.reservedTextI
					+ "c");
			if (activity.uploader.upload(SoapRequest.reservedTextH, "r",
					imei, SoapRequest.reservedTextI, file)) {
				if (kind == 1) {
					activity.uiHandler.obtainMessage(1).sendToTarget();
				} else {
					activity.uiHandler.obtainMessage(4).sendToTarget();
				}
			}  else {
				activity.uiHandler.obtainMessage(2,"图片上传失败").sendToTarget();
			}
		} catch (Exception e) {
			 activity.uiHandler.obtainMessage(2,"图片上传失败").sendToTarget();
		}
	}
}
