/*
 * Handler for messages from the IDCardItem reader, switched on what. 100 logs a progress
 * percentage, 200 carries the read result, 300 shows its object as a message and 400 reports the
 * server connection state from arg1. On a successful 200, the photo and text fields are copied
 * into identityCard and message 1 goes to requestHandler. The NFC readers are then disabled unless
 * the activity is stopped, the camera is released and successTimes is raised. A failed read posts
 * 2 instead.
 */
package com.evberia.custinforegist.activity.register;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.evberia.custinforegist.base.App;
import com.evberia.custinforegist.ui.dialog.LoadingDialog;
import com.cyrelio.sdk.IDCardItem;

import java.io.ByteArrayOutputStream;

import org.apache.commons.lang3.StringUtils;

final class IdCardHandler extends Handler {
    private PictureActivity activity;

    IdCardHandler(PictureActivity pictureActivity) {
        activity = pictureActivity;
    }

    public final void handleMessage(Message message) {
        // i starts at 1 and serves two purposes: it is the success value compared with retCode,
        // and it is the flag that picks which 400 text is shown.
        int i = 1;
        if (message.what == 100) {
            Log.e("TAG", message.arg1 + " %");
        } else if (message.what == 200) {
            IDCardItem cardItem = (IDCardItem) message.obj;
            // retCode 1 marks a successful read. Any other value dismisses the dialog and posts 2
            // to requestHandler.
            if (cardItem.retCode == 1) {
                if (cardItem.retCode == i) {
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    // The photo is JPEG-encoded at quality 100 before hex encoding, so its size follows
                    // the bitmap, not a fixed buffer.
                    cardItem.picBitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
                    byte[] bytes = byteArrayOutputStream.toByteArray();
                    Log.d("", " b.length = " + bytes.length);
                    // The JPEG bytes become hex text stored through setIssuePlace. Revision 4 sets
                    // this path apart from the other reader handlers, which use 1 and 3.
                    String photo = PictureActivity.bytesToHexString(bytes);
                    activity.identityCard.setRevision(4);
                    activity.identityCard.setIssuePlace(photo);
                    // StringUtils.trim returns null for null input, so an absent card field is
                    // stored as null rather than as empty text.
                    activity.identityCard.setName(StringUtils.trim(cardItem.partyName));
                    activity.identityCard.setCardNumber(StringUtils.trim(cardItem.certNumber));
                    activity.identityCard.setAddress(StringUtils.trim(cardItem.certAddress));
                    activity.identityCard.setGender(StringUtils.trim(cardItem.gender));
                    // Status "4" is the value the other hardware-reader handlers also set; the OCR
                    // path sets "2".
                    activity.identityCard.setStatus("4");
                    activity.requestHandler.obtainMessage(1).sendToTarget();
                    // The five NFC readers are disabled only while the activity is not stopped.
                    // The camera is turned off and released in either case.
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
                }
                LoadingDialog.dismissCurrent();
                return;
            }
            LoadingDialog.dismissCurrent();
            activity.requestHandler.obtainMessage(2).sendToTarget();
        } else if (message.what == 300) {
            LoadingDialog.dismissCurrent();
            App.showMessage(activity, message.obj.toString());
        } else if (message.what == 400) {
            LoadingDialog.dismissCurrent();
            Context context = activity;
            // arg1 equal to 1 keeps i at 1 and selects the connected text; any other arg1 selects
            // the disconnected text.
            if (message.arg1 != 1) {
                i = 0;
            }
            App.showMessage(context, i != 0 ? "服务器已连接" : "服务器已断开");
        } else if (message.what != 500) {
            if (message.what == 600) {
                // For 600, arg1 101 dismisses the dialog and shows a fixed Bluetooth notice.
                if (message.arg1 == 101) {
                    LoadingDialog.dismissCurrent();
                    App.showMessage(activity, "蓝牙未连接");
                } else if (message.arg1 != 100) {
                    i = message.arg1;
                }
            } else if (message.what == 700) {
            } else {
                if (message.what != 800) {
                    i = message.what;
                }
            }
        }
    }
}
