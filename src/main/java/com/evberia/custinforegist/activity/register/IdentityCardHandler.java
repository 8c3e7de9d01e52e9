/*
 * Handler for the IdentityCard reader. Message 30000003 carries a read card, whose photo and
 * trimmed fields are copied into identityCard before requestHandler gets message 1. Every other
 * message is forwarded to the activity's handleReadMessage. After any 30000003, even one with no
 * card, the NFC readers are disabled unless the activity is stopped, the camera is released and
 * successTimes is raised.
 */
package com.evberia.custinforegist.activity.register;

import android.os.Handler;
import android.os.Message;

import cn.com.ralvivan.model.IdentityCard;

import com.evberia.custinforegist.CommonUtils;
import com.evberia.custinforegist.ui.dialog.LoadingDialog;

import org.apache.commons.lang3.StringUtils;

final class IdentityCardHandler extends Handler {
    private PictureActivity activity;

    IdentityCardHandler(PictureActivity pictureActivity) {
        activity = pictureActivity;
    }

    public final void handleMessage(Message message) {
        switch (message.what) {
            case 30000003:
                IdentityCard identityCard = (IdentityCard) message.obj;
                if (identityCard != null) {
                    // picwlt is copied into a fixed 2048-byte buffer, so a shorter photo is padded
                    // with zero bytes up to that size.
                    byte[] photoBytes = new byte[2048];
                    if (identityCard.picwlt != null) {
                        CommonUtils.copyBytes(photoBytes, 0, identityCard.picwlt, 0, identityCard.picwlt.length);
                    }
                    StringBuffer stringBuffer = new StringBuffer();
                    // only the first half of the buffer is hex-encoded
                    for (int i = 0; i < photoBytes.length / 2; i++) {
                        stringBuffer.append(String.format("%02X", new Object[]{Byte.valueOf(photoBytes[i])}));
                    }
                    String photo = stringBuffer.toString();
                    // Revision 3 marks this reader's path. Fields that are null on the card stay
                    // null after StringUtils.trim.
                    activity.identityCard.setRevision(3);
                    activity.identityCard.setIssuePlace(photo);
                    activity.identityCard.setName(StringUtils.trim(identityCard.name));
                    activity.identityCard.setCardNumber(StringUtils.trim(identityCard.number));
                    activity.identityCard.setAddress(StringUtils.trim(identityCard.address));
                    activity.identityCard.setGender(StringUtils.trim(identityCard.sex));
                    activity.identityCard.setEthnicity(StringUtils.trim(identityCard.ehtnic));
                    activity.identityCard.setStatus("4");
                    activity.requestHandler.obtainMessage(1).sendToTarget();
                }
                // This shutdown runs even when obj was null, so a message with no card still
                // raises successTimes.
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
            default:
                activity.handleReadMessage(message);
                return;
        }
    }
}
