/*
 * Uploads one of three photo files for TakePhotoActivity, chosen by kind, and reports the outcome
 * on the activity's uiHandler. Kind picks both the uploader channel index and the file suffix
 * under realnameh: 3 uses 6 and 3h, 2 uses 7 and 2h, 1 uses 8 and 1h.
 */
package com.evberia.custinforegist.activity.register;

import android.os.Environment;

import com.evberia.custinforegist.api.config.SoapRequest;
import com.evberia.custinforegist.upload.DeviceInfo2;

import java.io.File;

// 按类型上传图片
final class SavePhotoRunnable implements Runnable {
	private TakePhotoActivity activity;
	private final int kind;

	SavePhotoRunnable(TakePhotoActivity takePhotoActivity, int k) {
		this.activity = takePhotoActivity;
		this.kind = k;
	}

	public final void run() {
		// 上传图片
		try {
			String imei = DeviceInfo2.getImei();
			// 不足16位时补0
			if (imei.length() < 16) {
				int n = 16 - imei.length();
				for (int i = 0; i < n; i ++) {
					imei = imei + "0";
				}
			}
			// For a kind outside 1 to 3 the file stays null, the channel index is left as it was,
			// and no branch below posts any message.
			File file = null;
			if (kind == 3) {
				activity.uploader.setChannelIndex(6);
				file = new File(Environment.getExternalStorageDirectory()
						.getAbsolutePath()
						+ "/realnameh/"
						+ SoapRequest.reservedTextI
						+ "3h");
			} else if (kind == 2) {
				activity.uploader.setChannelIndex(7);
				file = new File(Environment.getExternalStorageDirectory()
						.getAbsolutePath()
						+ "/realnameh/"
						+ SoapRequest.reservedTextI
						+ "2h");
			} else if (kind == 1) {
				activity.uploader.setChannelIndex(8);
				file = new File(Environment.getExternalStorageDirectory()
						.getAbsolutePath()
						+ "/realnameh/"
						+ SoapRequest.reservedTextI
						+ "1h");
			}
			
			// 上传图像
			if (activity.uploader.upload(SoapRequest.reservedTextH, "r",
					imei, SoapRequest.reservedTextI, file)) {
				// Success codes run 16, 19, 22 for kinds 3, 2, 1, and each failure code is one
				// higher; kind 2 gives 19 or 20.
				if (kind == 3) {
					activity.uiHandler.obtainMessage(16).sendToTarget();
				} else if (kind == 2) {
					activity.uiHandler.obtainMessage(19).sendToTarget();
				} else if (kind == 1) {
					activity.uiHandler.obtainMessage(22).sendToTarget();
				}
			} else {
				if (kind == 3) {
					activity.uiHandler.obtainMessage(17,"图片上传失败").sendToTarget();
				} else if (kind == 2) {
					activity.uiHandler.obtainMessage(20,"图片上传失败").sendToTarget();
				} else if (kind == 1) {
					activity.uiHandler.obtainMessage(23,"图片上传失败").sendToTarget();
				}
			}
		} catch (Exception e) {
			 if (kind == 3) {
				 activity.uiHandler.obtainMessage(17,"图片上传失败").sendToTarget();
			} else if (kind == 2) {
				activity.uiHandler.obtainMessage(20,"图片上传失败").sendToTarget();
			} else if (kind == 1) {
				activity.uiHandler.obtainMessage(23,"图片上传失败").sendToTarget();
			}
		}
	}
}
