/*
 * Runnable that uploads one stored image file for a person type (1 to 4) and image index (1 to 3)
 * through the activity's shared checkHelper. Each type/index pair picks a channel index, the photo
 * name whose file is read from the realnameh folder on external storage, and a pair of uiHandler
 * message codes. The success code is sent with no object and the failure code with a text. An
 * upload that returns false and one that throws both post the same failure code, so the screen
 * cannot tell them apart. Type or index values outside these ranges post nothing.
 */
package com.evberia.custinforegist.activity.main;

import android.os.Environment;

import com.evberia.custinforegist.api.config.SoapRequest;
import com.evberia.custinforegist.upload.DeviceInfo2;

import java.io.File;

final class PhotoUploadTask3 implements Runnable {
	
    private final int type;
    private final int index;
    private LocaleTakePhotosAndIdsActivity activity;

    PhotoUploadTask3(final LocaleTakePhotosAndIdsActivity activity, final int type, final int index) {
        this.activity=activity;
        this.type = type;
        this.index = index;
    }
	
	@Override
	public final void run() {
		try {
			// Pads the IMEI with trailing zeros to 16 characters before it is passed to upload,
			// e.g. 14 characters become 16 with "00" appended.
			String imei = DeviceInfo2.getImei();
			if (imei.length() < 16) {
				int k = 16 - imei.length();
				for (int i=0;i<k;i++) imei = imei + "0";
			}
			
			// Type 1 uses newUserPhotoName, type 2 newUserGuardianPhotoName, type 3
			// oldUserPhotoName and type 4 oldUserGuardianPhotoName, both for the file name and for
			// the upload's name argument.
			if (type == 1) {
                // The channel index follows 9 + 3*(type-1) + (3-index): type 1 index 3 gives 9,
                // type 1 index 1 gives 11, and type 4 index 1 gives 20.
                if (index == 3) {
                    // setChannelIndex is called before upload on the shared checkHelper. If two
                    // tasks run at once, each can overwrite the other's type.
                    activity.checkHelper.setChannelIndex(9);
                    // The file name is the photo name plus the index digit plus "h" under
                    // realnameh, e.g. name "abc" with index 3 gives <external
                    // storage>/realnameh/abc3h.
                    File fileFront = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/realnameh/" + activity.newUserPhotoName + "3h");

                    // For type 1, index 3, 2 and 1 map to success codes 22, 21 and 20 and to
                    // failure codes 50, 49 and 48.
                    if (activity.checkHelper.upload(SoapRequest.reservedTextY, "r", imei, activity.newUserPhotoName, fileFront)) {
                        activity.uiHandler.obtainMessage(22).sendToTarget();
                    } else {
                        activity.uiHandler.obtainMessage(50, "图片上传失败").sendToTarget();
                    }
                } else if (index == 2) {
                    activity.checkHelper.setChannelIndex(10);
                    File fileFront = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/realnameh/" + activity.newUserPhotoName + "2h");

                    // Traced for type 1 index 2: channel 10, file suffix "2h", then message 21 on
                    // a true result or 49 with text on false.
                    if (activity.checkHelper.upload(SoapRequest.reservedTextY, "r", imei, activity.newUserPhotoName, fileFront)) {
                        activity.uiHandler.obtainMessage(21).sendToTarget();
                    } else {
                        activity.uiHandler.obtainMessage(49, "图片上传失败").sendToTarget();
                    }
                } else if (index == 1) {
                    activity.checkHelper.setChannelIndex(11);
                    File fileFront = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/realnameh/" + activity.newUserPhotoName + "1h");

                    if (activity.checkHelper.upload(SoapRequest.reservedTextY, "r", imei, activity.newUserPhotoName, fileFront)) {
                        activity.uiHandler.obtainMessage(20).sendToTarget();
                    } else {
                        activity.uiHandler.obtainMessage(48, "图片上传失败").sendToTarget();
                    }
                }
			} else if (type == 2) {
                // Type 2 success codes are 32, 25 and 24, and its failure codes are 54, 53 and 52,
                // for index 3, 2 and 1; these codes do not follow the channel index.
                if (index == 3) {
                    activity.checkHelper.setChannelIndex(12);
                    File fileFront = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/realnameh/" + activity.newUserGuardianPhotoName + "3h");

                    if (activity.checkHelper.upload(SoapRequest.reservedTextY, "r", imei, activity.newUserGuardianPhotoName, fileFront)) {
                        activity.uiHandler.obtainMessage(32).sendToTarget();
                    } else {
                        activity.uiHandler.obtainMessage(54, "图片上传失败").sendToTarget();
                    }
                } else if (index == 2) {
                    activity.checkHelper.setChannelIndex(13);
                    File fileFront = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/realnameh/" + activity.newUserGuardianPhotoName + "2h");

                    if (activity.checkHelper.upload(SoapRequest.reservedTextY, "r", imei, activity.newUserGuardianPhotoName, fileFront)) {
                        activity.uiHandler.obtainMessage(25).sendToTarget();
                    } else {
                        activity.uiHandler.obtainMessage(53, "图片上传失败").sendToTarget();
                    }
                } else if (index == 1) {
                    activity.checkHelper.setChannelIndex(14);
                    File fileFront = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/realnameh/" + activity.newUserGuardianPhotoName + "1h");

                    if (activity.checkHelper.upload(SoapRequest.reservedTextY, "r", imei, activity.newUserGuardianPhotoName, fileFront)) {
                        activity.uiHandler.obtainMessage(24).sendToTarget();
                    } else {
                        activity.uiHandler.obtainMessage(52, "图片上传失败").sendToTarget();
                    }
                }
			} else if (type == 3) {
                // Type 3 success codes are 36, 35 and 34, and its failure codes are 64, 57 and 56,
                // for index 3, 2 and 1.
                if (index == 3) {
                    activity.checkHelper.setChannelIndex(15);
                    File fileFront = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/realnameh/" + activity.oldUserPhotoName + "3h");

                    if (activity.checkHelper.upload(SoapRequest.reservedTextY, "r", imei, activity.oldUserPhotoName, fileFront)) {
                        activity.uiHandler.obtainMessage(36).sendToTarget();
                    } else {
                        activity.uiHandler.obtainMessage(64, "图片上传失败").sendToTarget();
                    }
                } else if (index == 2) {
                    activity.checkHelper.setChannelIndex(16);
                    File fileFront = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/realnameh/" + activity.oldUserPhotoName + "2h");

                    if (activity.checkHelper.upload(SoapRequest.reservedTextY, "r", imei, activity.oldUserPhotoName, fileFront)) {
                        activity.uiHandler.obtainMessage(35).sendToTarget();
                    } else {
                        activity.uiHandler.obtainMessage(57, "图片上传失败").sendToTarget();
                    }
                } else if (index == 1) {
                    activity.checkHelper.setChannelIndex(17);
                    File fileFront = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/realnameh/" + activity.oldUserPhotoName + "1h");

                    if (activity.checkHelper.upload(SoapRequest.reservedTextY, "r", imei, activity.oldUserPhotoName, fileFront)) {
                        activity.uiHandler.obtainMessage(34).sendToTarget();
                    } else {
                        activity.uiHandler.obtainMessage(56, "图片上传失败").sendToTarget();
                    }
                }
			} else if (type == 4) {
                // Type 4 success codes are 40, 39 and 38, and its failure codes are 68, 67 and 66,
                // for index 3, 2 and 1.
                if (index == 3) {
                    activity.checkHelper.setChannelIndex(18);
                    File fileFront = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/realnameh/" + activity.oldUserGuardianPhotoName + "3h");

                    if (activity.checkHelper.upload(SoapRequest.reservedTextY, "r", imei, activity.oldUserGuardianPhotoName, fileFront)) {
                        activity.uiHandler.obtainMessage(40).sendToTarget();
                    } else {
                        activity.uiHandler.obtainMessage(68, "图片上传失败").sendToTarget();
                    }
                } else if (index == 2) {
                    activity.checkHelper.setChannelIndex(19);
                    File fileFront = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/realnameh/" + activity.oldUserGuardianPhotoName + "2h");

                    if (activity.checkHelper.upload(SoapRequest.reservedTextY, "r", imei, activity.oldUserGuardianPhotoName, fileFront)) {
                        activity.uiHandler.obtainMessage(39).sendToTarget();
                    } else {
                        activity.uiHandler.obtainMessage(67, "图片上传失败").sendToTarget();
                    }
                } else if (index == 1) {
                    activity.checkHelper.setChannelIndex(20);
                    // Last pair, type 4 index 1: channel 20, file suffix "1h", success 38, failure
                    // 66.
                    File fileFront = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/realnameh/" + activity.oldUserGuardianPhotoName + "1h");

                    if (activity.checkHelper.upload(SoapRequest.reservedTextY, "r", imei, activity.oldUserGuardianPhotoName, fileFront)) {
                        activity.uiHandler.obtainMessage(38).sendToTarget();
                    } else {
                        activity.uiHandler.obtainMessage(66, "图片上传失败").sendToTarget();
                    }
                }
			}
		} catch (Exception e) {
			// The catch repeats the failure code of the same type/index pair. An exception from
			// building the path, from setChannelIndex or from upload is therefore reported like a
			// false upload result, and each failure message in this class carries the same text.
			if (type == 1) {
                if (index == 3) {
                    activity.uiHandler.obtainMessage(50, "图片上传失败").sendToTarget();
                } else if (index == 2) {
                    activity.uiHandler.obtainMessage(49, "图片上传失败").sendToTarget();
                } else if (index == 1) {
                    activity.uiHandler.obtainMessage(48, "图片上传失败").sendToTarget();
                }
			} else if (type == 2) {
                if (index == 3) {
                    activity.uiHandler.obtainMessage(54, "图片上传失败").sendToTarget();
                } else if (index == 2) {
                    activity.uiHandler.obtainMessage(53, "图片上传失败").sendToTarget();
                } else if (index == 1) {
                    activity.uiHandler.obtainMessage(52, "图片上传失败").sendToTarget();
                }
			} else if (type == 3) {
                if (index == 3) {
                    activity.uiHandler.obtainMessage(64, "图片上传失败").sendToTarget();
                } else if (index == 2) {
                    activity.uiHandler.obtainMessage(57, "图片上传失败").sendToTarget();
                } else if (index == 1) {
                    activity.uiHandler.obtainMessage(56, "图片上传失败").sendToTarget();
                }
			} else if (type == 4) {
                if (index == 3) {
                    activity.uiHandler.obtainMessage(68, "图片上传失败").sendToTarget();
                } else if (index == 2) {
                    activity.uiHandler.obtainMessage(67, "图片上传失败").sendToTarget();
                } else if (index == 1) {
                    activity.uiHandler.obtainMessage(66, "图片上传失败").sendToTarget();
                }
			}
		}
	}
}
