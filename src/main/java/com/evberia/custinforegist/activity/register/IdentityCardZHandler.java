/*
 * Handler for the IdentityCardZ reader; it logs every what and arg1 and then switches on what.
 * Code 0 copies the card into identityCard with revision 1 and posts 1 to requestHandler. Code 1
 * shows the loading dialog. Codes 20 and -12, and the shared group of negative codes, dismiss the
 * dialog, shut down the readers and camera, and show the read error. Codes -10 and -6 run the same
 * shutdown without showing an error. Unlisted codes change nothing.
 */
package com.evberia.custinforegist.activity.register;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.evberia.custinforegist.ui.dialog.LoadingDialog;
import com.renletro.icardreader.model.IdentityCardZ;

import org.apache.commons.lang3.StringUtils;

final class IdentityCardZHandler extends Handler {
    private PictureActivity activity;

    IdentityCardZHandler(PictureActivity pictureActivity) {
        activity = pictureActivity;
    }

    public final void handleMessage(Message message) {
        Log.i("cxz", "what==>" + message.what);
        Log.i("cxz", "arg1==>" + message.arg1);
        // Every terminal branch keeps the same order: dismiss the dialog, disable the NFC readers
        // unless the activity is stopped, turn the camera off, then release it. Code 0 is the
        // exception and dismisses the dialog last.
        switch (message.what) {
            case 0:
                IdentityCardZ identityCardZ = (IdentityCardZ) message.obj;
                // A null card skips the copy but still runs the shutdown and raises successTimes.
                if (identityCardZ != null) {
                    // The whole picture array is hex-encoded here, with no fixed buffer size,
                    // unlike the 2048-byte buffer in the IdentityCard handler.
                    String photo = PictureActivity.bytesToHexString(identityCardZ.picture);
                    activity.identityCard.setRevision(1);
                    activity.identityCard.setIssuePlace(photo);
                    activity.identityCard.setName(StringUtils.trim(identityCardZ.name));
                    activity.identityCard.setCardNumber(StringUtils.trim(identityCardZ.cardNo));
                    activity.identityCard.setAddress(StringUtils.trim(identityCardZ.address));
                    activity.identityCard.setGender(StringUtils.trim(identityCardZ.gender));
                    activity.identityCard.setEthnicity(StringUtils.trim(identityCardZ.ethnicity));
                    activity.identityCard.setStatus("4");
                    activity.requestHandler.obtainMessage(1).sendToTarget();
                }
                if (!activity.stopped) {
                    activity.sunriseNfcReader.stopReading();
                    activity.xinTongNfcHelper.disableNfc();
                    activity.yiShuNfcReader.DisableSystemNFCMessage();
                    activity.sanYuanNfcReader.disableNfc();
                    activity.kaerNfcReader.disableNfc(activity);
                }
                activity.controlCamera(false);
                activity.releaseCameraSource();
                activity.successTimes++;
                LoadingDialog.dismissCurrent();
                return;
            case 1:
                // Code 1 only opens the dialog; later codes close it through dismissCurrent.
                LoadingDialog.show(activity, "设备读取中...");
                return;
            case 20:
                LoadingDialog.dismissCurrent();
                if (!activity.stopped) {
                    activity.sunriseNfcReader.stopReading();
                    activity.xinTongNfcHelper.disableNfc();
                    activity.yiShuNfcReader.DisableSystemNFCMessage();
                    activity.sanYuanNfcReader.disableNfc();
                    activity.kaerNfcReader.disableNfc(activity);
                }
                activity.controlCamera(false);
                activity.releaseCameraSource();
                // showReadError receives the whole message, so the error shown depends on what the
                // activity reads from it.
                activity.showReadError(message);
                return;
            case -12:
                LoadingDialog.dismissCurrent();
                if (!activity.stopped) {
                    activity.sunriseNfcReader.stopReading();
                    activity.xinTongNfcHelper.disableNfc();
                    activity.yiShuNfcReader.DisableSystemNFCMessage();
                    activity.sanYuanNfcReader.disableNfc();
                    activity.kaerNfcReader.disableNfc(activity);
                }
                activity.controlCamera(false);
                activity.releaseCameraSource();
                activity.showReadError(message);
                return;
            // These nine codes share one branch whose effect matches codes 20 and -12.
            case -11:
            case -9:
            case -8:
            case -7:
            case -5:
            case -4:
            case -3:
            case -2:
            case -1:
                LoadingDialog.dismissCurrent();
                if (!activity.stopped) {
                    activity.sunriseNfcReader.stopReading();
                    activity.xinTongNfcHelper.disableNfc();
                    activity.yiShuNfcReader.DisableSystemNFCMessage();
                    activity.sanYuanNfcReader.disableNfc();
                    activity.kaerNfcReader.disableNfc(activity);
                }
                activity.controlCamera(false);
                activity.releaseCameraSource();
                activity.showReadError(message);
                return;
            // Code -10 shuts down the readers and camera but shows no error and does not raise
            // successTimes.
            case -10:
                LoadingDialog.dismissCurrent();
                if (!activity.stopped) {
                    activity.sunriseNfcReader.stopReading();
                    activity.xinTongNfcHelper.disableNfc();
                    activity.yiShuNfcReader.DisableSystemNFCMessage();
                    activity.sanYuanNfcReader.disableNfc();
                    activity.kaerNfcReader.disableNfc(activity);
                }
                activity.controlCamera(false);
                activity.releaseCameraSource();
                return;
            case -6:
                LoadingDialog.dismissCurrent();
                // Code -6 expects a String in obj. As with -10, it shows no error after the
                // shutdown.
                String text = (String) message.obj;
                text.indexOf("card");
                if (!activity.stopped) {
                    activity.sunriseNfcReader.stopReading();
                    activity.xinTongNfcHelper.disableNfc();
                    activity.yiShuNfcReader.DisableSystemNFCMessage();
                    activity.sanYuanNfcReader.disableNfc();
                    activity.kaerNfcReader.disableNfc(activity);
                }
                activity.controlCamera(false);
                activity.releaseCameraSource();
                return;
            // Unlisted codes leave the dialog, the readers and the camera as they are.
            default:
                return;
        }
    }
}
