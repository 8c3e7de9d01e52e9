/*
 * Receives the numeric codes that the photo upload screen and its background tasks send, and turns
 * them into view changes and next steps on LocaleTakePhotosAndIdsActivity. Several codes only
 * close the progress dialog and show a text, codes 8 and 16 colour one of twelve status labels red
 * with a tip or green as done, and the liveness codes start the body-check or group uploads for
 * persons 1 to 4. Code 7 builds and sends the order report, while codes 1, 4 and 5 drive the state
 * query and the dialogs that close the screen. Unlisted codes are ignored.
 */
package com.evberia.custinforegist.activity.main;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.evberia.custinforegist.activity.login.LoginHelper;
import com.evberia.custinforegist.api.config.PhOrderReportRequest;
import com.evberia.custinforegist.api.config.SoapRequest;
import com.evberia.custinforegist.base.App;
import com.evberia.custinforegist.upload.StringUtils2;

final class UploadMessageHandler extends Handler {
    /**
     * Screen whose views, similarity fields and request helpers the cases read or change; the
     * dialog listeners and FinishActivityTask reach it through this field.
     */
    LocaleTakePhotosAndIdsActivity activity;

    UploadMessageHandler(LocaleTakePhotosAndIdsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        // Codes that share a body are stacked labels; every body ends in return, so none runs on
        // into the next case.
        switch (msg.what) {
	        // Each of these codes closes the progress dialog and shows the attached text, if any,
	        // as a short message.
	        case 2:
	        case 3:
	        case 6:
	            // Code 6 is also the code that case 7 hands to executeRequest together with the
	            // report request.
	            LoginHelper.dismissProgress();
	            if (msg.obj != null) {
	                App.showMessage(this.activity, msg.obj.toString());
	            }
	            return;
	        // Code 4 first closes the current progress dialog, then opens a new one with the
	        // accepting text and queries the photo state.
	        case 4:
	            LoginHelper.dismissProgress();
	            LoginHelper.showProgress(this.activity, "提示信息", "受理中...");
	            LocaleTakePhotosAndIdsActivity.queryPhotoState(this.activity);
	            return;
	        case 1:
	            // Unlike codes 2, 3, 5 and 6, code 1 calls toString on msg.obj without a null
	            // check, so the sender must attach a result text.
	            String resultMsg = msg.obj.toString();
	            // A result of "1" waits ten seconds and then queries the state again through
	            // FinishActivityTask; any other text is shown in a dialog whose button closes this
	            // screen and the photo list.
	            if ("1".equals(resultMsg)) {
	                // Posted on this handler, so FinishActivityTask runs on the handler's thread
	                // 10000 ms later.
	                this.postDelayed(new FinishActivityTask(this), 10000L);
	            } else {
	                LoginHelper.dismissProgress();
	                // FinishDialogListener2 gets this handler so it can reach the activity through
	                // the field above.
	                App.showConfirmDialog(this.activity, resultMsg, new FinishDialogListener2(this));
	            }
	            return;
            // Code 5 shows its text in a confirm dialog whose button, through
            // FinishOnClickListener2, ends this screen and the photo list; with a null obj only
            // the progress dialog is closed and the screen stays open.
            case 5:
                LoginHelper.dismissProgress();
                if (msg.obj != null) {
                    App.showConfirmDialog(this.activity, msg.obj.toString(), new FinishOnClickListener2(this));
                }
                return;
            case 7:
            	 // The reserved text is parsed as a whole number and multiplied by 1000, e.g. "30"
            	 // gives 30000, which is passed to executeRequest as the timeout; a non-numeric
            	 // value throws NumberFormatException here.
            	 int timeout = Integer.parseInt(SoapRequest.reservedTextA) * 1000;
                 // The four similarity values are joined with "|" in a fixed order (new user, new
                 // user guardian, old user, old user guardian), e.g. "a", "b", "" and "" give
                 // "a|b||"; empty values keep their slot, so positions never shift.
                 String similarityText = new StringBuilder(String.valueOf(activity.newUserSimilarity)).append("|").append(activity.newUserGuardianSimilarity).append("|").append(activity.oldUserSimilarity).append("|").append(activity.oldUserGuardianSimilarity).toString();
                 // The report carries the order number, applicant name, joined similarities, an
                 // empty fourth field and the body-check result, and is kept in pendingRequest on
                 // the activity.
                 activity.pendingRequest = new PhOrderReportRequest(activity.orderNo, activity.applicantName, similarityText, "", activity.bodyCheckResult);
                 // UploadResponseListener gets the activity so the reply can act on the same
                 // screen this handler updates.
                 activity.executeRequest(activity.uiHandler, 6, timeout, activity.pendingRequest, new UploadResponseListener(activity));
                 return;
            case 8: // message text is "<index>:<tip>"
                LoginHelper.dismissProgress();
                String text = (String) msg.obj;
                // Example: "3:Photo unclear" splits at the colon into index text "3" and tip
                // "Photo unclear".
                int separator = text.indexOf(':');
                if (separator < 0) {
                    // With no colon, position 1 is used as the split, so "3abc" gives index text
                    // "3" and tip "bc", read from position 2 on.
                    separator = 1;
                }
                String indexStr = text.substring(0, separator);
                String tip = text.substring(separator + 1);
                int index = -1;
                // A non-numeric prefix is caught and leaves index at -1, which matches no label,
                // so only the progress dialog is closed.
                try {
                    index = Integer.parseInt(indexStr);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Indexes 1 to 4 are the four person labels, and 5 to 12 are the front and back
                // labels of the same four persons in pairs; each match makes its label visible (0
                // is View.VISIBLE), red, and shows the tip.
                if (index == 1) {
                    this.activity.newUserLabel.setVisibility(0);
                    this.activity.newUserLabel.setTextColor(Color.RED);
                    this.activity.newUserLabel.setText(tip);
                    return;
                }
                if (index == 2) {
                    this.activity.newUserGuardianLabel.setVisibility(0);
                    this.activity.newUserGuardianLabel.setTextColor(Color.RED);
                    this.activity.newUserGuardianLabel.setText(tip);
                    return;
                }
                if (index == 3) {
                    this.activity.oldUserLabel.setVisibility(0);
                    this.activity.oldUserLabel.setTextColor(Color.RED);
                    this.activity.oldUserLabel.setText(tip);
                    return;
                }
                if (index == 4) {
                    this.activity.oldUserGuardianLabel.setVisibility(0);
                    this.activity.oldUserGuardianLabel.setTextColor(Color.RED);
                    this.activity.oldUserGuardianLabel.setText(tip);
                    return;
                }
                if (index == 5) {
                    this.activity.newUserFrontLabel.setVisibility(0);
                    this.activity.newUserFrontLabel.setTextColor(Color.RED);
                    this.activity.newUserFrontLabel.setText(tip);
                    return;
                }
                if (index == 6) {
                    this.activity.newUserBackLabel.setVisibility(0);
                    this.activity.newUserBackLabel.setTextColor(Color.RED);
                    this.activity.newUserBackLabel.setText(tip);
                    return;
                }
                if (index == 7) {
                    this.activity.newUserGuardianFrontLabel.setVisibility(0);
                    this.activity.newUserGuardianFrontLabel.setTextColor(Color.RED);
                    this.activity.newUserGuardianFrontLabel.setText(tip);
                    return;
                }
                if (index == 8) {
                    this.activity.newUserGuardianBackLabel.setVisibility(0);
                    this.activity.newUserGuardianBackLabel.setTextColor(Color.RED);
                    this.activity.newUserGuardianBackLabel.setText(tip);
                    return;
                }
                if (index == 9) {
                    this.activity.oldUserFrontLabel.setVisibility(0);
                    this.activity.oldUserFrontLabel.setTextColor(Color.RED);
                    this.activity.oldUserFrontLabel.setText(tip);
                    return;
                }
                if (index == 10) {
                    this.activity.oldUserBackLabel.setVisibility(0);
                    this.activity.oldUserBackLabel.setTextColor(Color.RED);
                    this.activity.oldUserBackLabel.setText(tip);
                    return;
                }
                
                if (index == 11) {
                    this.activity.oldUserGuardianFrontLabel.setVisibility(0);
                    this.activity.oldUserGuardianFrontLabel.setTextColor(Color.RED);
                    this.activity.oldUserGuardianFrontLabel.setText(tip);
                    return;
                }
                if (index == 12) {
                    this.activity.oldUserGuardianBackLabel.setVisibility(0);
                    this.activity.oldUserGuardianBackLabel.setTextColor(Color.RED);
                    this.activity.oldUserGuardianBackLabel.setText(tip);
                    return;
                }
                // Indexes outside 1 to 12 leave every label untouched.
                return;
            // Shows a fixed timeout text and ignores msg.obj.
            case 9: // 图片上传请求超时，请重试!
                LoginHelper.dismissProgress();
                App.showMessage(this.activity, "图片上传请求超时，请重试!");
                return;
            case 16: // mark the photo with the given index as uploaded
                // msg.obj must be an Integer here, as FaceCompareTask sends it; a null would throw
                // on unboxing and another type on the cast.
                int index1 = (Integer) msg.obj;
                Log.e("", "index1=" + index1);
                // Indexes 1 to 4 disable the person's photo view and turn its label visible and
                // green; the text depends on whether that person's similarity string is empty.
                if (index1 == 1) {
                    this.activity.newUserImage.setEnabled(false);
                    this.activity.newUserLabel.setVisibility(0);
                    this.activity.newUserLabel.setTextColor(Color.GREEN);
                    // Example: with newUserSimilarity equal to "" the label reads the uploaded
                    // text; with any non-empty value it reads the face-comparison success text.
                    if ("".equals(this.activity.newUserSimilarity)) {
                        this.activity.newUserLabel.setText("已上传");
                    } else {
                        this.activity.newUserLabel.setText("人脸比对成功");
                    }
                    return;
                }
                if (index1 == 2) {
                    this.activity.newUserGuardianImage.setEnabled(false);
                    this.activity.newUserGuardianLabel.setVisibility(0);
                    this.activity.newUserGuardianLabel.setTextColor(Color.GREEN);
                    
                    if ("".equals(this.activity.newUserGuardianSimilarity)) {
                        this.activity.newUserGuardianLabel.setText("已上传");
                    } else {
                       this.activity.newUserGuardianLabel.setText("人脸比对成功");
                    }
                   
                    return;
                }
                if (index1 == 3) {
                    this.activity.oldUserImage.setEnabled(false);
                    this.activity.oldUserLabel.setVisibility(0);
                    this.activity.oldUserLabel.setTextColor(Color.GREEN);
                    if ("".equals(this.activity.oldUserSimilarity)) {
                        this.activity.oldUserLabel.setText("已上传");
                    } else {
                    this.activity.oldUserLabel.setText("人脸比对成功");
                    }
                    return;
                }
                if (index1 == 4) {
                    this.activity.oldUserGuardianImage.setEnabled(false);
                    this.activity.oldUserGuardianLabel.setVisibility(0);
                    this.activity.oldUserGuardianLabel.setTextColor(Color.GREEN);
                    
                    if ("".equals(this.activity.oldUserGuardianSimilarity)) {
                        this.activity.oldUserGuardianLabel.setText("已上传");
                    } else {
                        this.activity.oldUserGuardianLabel.setText("人脸比对成功");
                    }
                    
                    return;
                }
                // Indexes 5 to 12 disable and colour the label itself, with no similarity check,
                // and always show the uploaded text.
                if (index1 == 5) {
                    this.activity.newUserFrontLabel.setEnabled(false);
                    this.activity.newUserFrontLabel.setVisibility(0);
                    this.activity.newUserFrontLabel.setTextColor(Color.GREEN);
                    this.activity.newUserFrontLabel.setText("已上传");
                    return;
                }
                if (index1 == 6) {
                    this.activity.newUserBackLabel.setEnabled(false);
                    this.activity.newUserBackLabel.setVisibility(0);
                    this.activity.newUserBackLabel.setTextColor(Color.GREEN);
                    this.activity.newUserBackLabel.setText("已上传");
                    return;
                }
                if (index1 == 7) {
                    this.activity.newUserGuardianFrontLabel.setEnabled(false);
                    this.activity.newUserGuardianFrontLabel.setVisibility(0);
                    this.activity.newUserGuardianFrontLabel.setTextColor(Color.GREEN);
                    this.activity.newUserGuardianFrontLabel.setText("已上传");
                    return;
                }
                if (index1 == 8) {
                    this.activity.newUserGuardianBackLabel.setEnabled(false);
                    this.activity.newUserGuardianBackLabel.setVisibility(0);
                    this.activity.newUserGuardianBackLabel.setTextColor(Color.GREEN);
                    this.activity.newUserGuardianBackLabel.setText("已上传");
                    return;
                }
                if (index1 == 9) {
                    this.activity.oldUserFrontLabel.setEnabled(false);
                    this.activity.oldUserFrontLabel.setVisibility(0);
                    this.activity.oldUserFrontLabel.setTextColor(Color.GREEN);
                    this.activity.oldUserFrontLabel.setText("已上传");
                    return;
                }
                if (index1 == 10) {
                    this.activity.oldUserBackLabel.setEnabled(false);
                    this.activity.oldUserBackLabel.setVisibility(0);
                    this.activity.oldUserBackLabel.setTextColor(Color.GREEN);
                    this.activity.oldUserBackLabel.setText("已上传");
                    return;
                }
                
                if (index1 == 11) {
                    this.activity.oldUserGuardianFrontLabel.setEnabled(false);
                    this.activity.oldUserGuardianFrontLabel.setVisibility(0);
                    this.activity.oldUserGuardianFrontLabel.setTextColor(Color.GREEN);
                    this.activity.oldUserGuardianFrontLabel.setText("已上传");
                    return;
                }
                if (index1 == 12) {
                    this.activity.oldUserGuardianBackLabel.setEnabled(false);
                    this.activity.oldUserGuardianBackLabel.setVisibility(0);
                    this.activity.oldUserGuardianBackLabel.setTextColor(Color.GREEN);
                    this.activity.oldUserGuardianBackLabel.setText("已上传");
                    return;
                }
                // Any other index changes nothing.
                return;
            // FaceCompareTask sends code 18 after a failed comparison; the progress dialog is
            // closed even when the text is blank and nothing is shown.
            case 18:
                LoginHelper.dismissProgress();
                String message = (String) msg.obj;
                if (!StringUtils2.isBlank(message))
                    App.showMessage(this.activity, message);
                return;
            // Liveness codes come in groups per person: 19, 23, 33 and 37 mark the check as
            // passed, and the codes after each one continue the upload for person 1 to 4. Note
            // that 32, not 26, follows 25.
            case 19: // 活体检测
                // Code 19 changes the same two views that code 16 with index 1 uses, but with the
                // liveness text, so whichever code arrives later decides what the label says.
                this.activity.newUserImage.setEnabled(false);
                this.activity.newUserLabel.setVisibility(0);
                this.activity.newUserLabel.setTextColor(Color.GREEN);
                this.activity.newUserLabel.setText("活体检测成功");
                return;
            // Codes 20, 24, 34 and 38 call startBodyCheckUpload for person 1, 2, 3 and 4 in turn.
            case 20:
                LocaleTakePhotosAndIdsActivity.startBodyCheckUpload(this.activity, 1);
                return;
            // Codes 21/22, 25/32, 35/36 and 39/40 call startGroupUpload with the person number and
            // then 1 or 2 as the last argument.
            case 21:
                LocaleTakePhotosAndIdsActivity.startGroupUpload(this.activity, 1, 1);
                return;
            case 22:
                LocaleTakePhotosAndIdsActivity.startGroupUpload(this.activity, 1, 2);
                return;
            case 23: //活体检测
                this.activity.newUserGuardianImage.setEnabled(false);
                this.activity.newUserGuardianLabel.setVisibility(0);
                this.activity.newUserGuardianLabel.setTextColor(Color.GREEN);
                this.activity.newUserGuardianLabel.setText("活体检测成功");
                return;
            case 24:
                LocaleTakePhotosAndIdsActivity.startBodyCheckUpload(this.activity, 2);
                return;
            case 25:
                LocaleTakePhotosAndIdsActivity.startGroupUpload(this.activity, 2, 1);
                return;
            // The codes 26 to 31 that lie between 25 and 32 fall into the ignored group below.
            case 32:
                LocaleTakePhotosAndIdsActivity.startGroupUpload(this.activity, 2, 2);
                return;
            case 33: //活体检测
                this.activity.oldUserImage.setEnabled(false);
                this.activity.oldUserLabel.setVisibility(0);
                this.activity.oldUserLabel.setTextColor(Color.GREEN);
                this.activity.oldUserLabel.setText("活体检测成功");
                return;
            case 34:
                LocaleTakePhotosAndIdsActivity.startBodyCheckUpload(this.activity, 3);
                return;
            case 35:
                LocaleTakePhotosAndIdsActivity.startGroupUpload(this.activity, 3, 1);
                return;
            case 36:
                LocaleTakePhotosAndIdsActivity.startGroupUpload(this.activity, 3, 2);
                return;
            case 37: //活体检测
                this.activity.oldUserGuardianImage.setEnabled(false);
                this.activity.oldUserGuardianLabel.setVisibility(0);
                this.activity.oldUserGuardianLabel.setTextColor(Color.GREEN);
                this.activity.oldUserGuardianLabel.setText("活体检测成功");
                return;
            case 38:
                LocaleTakePhotosAndIdsActivity.startBodyCheckUpload(this.activity, 4);
                return;
            case 39:
                LocaleTakePhotosAndIdsActivity.startGroupUpload(this.activity, 4, 1);
                return;
            case 40:
                LocaleTakePhotosAndIdsActivity.startGroupUpload(this.activity, 4, 2);
                return;
            // These listed codes and any code not named in the switch return at once: no view
            // changes and no progress dialog is closed.
            case 17:
            case 26:
            case 27:
            case 28:
            case 29:
            case 30:
            case 31:
            case 42:
            case 43:
            case 44:
            case 45:
            case 46:
            case 47:
            case 58:
            case 59:
            case 60:
            case 61:
            case 62:
            case 63:
            case 69:
            default:
                return;
            // Codes 41, 48 to 57 and 64 to 68 act exactly like code 18: close the progress dialog
            // and show msg.obj unless StringUtils2 finds it blank.
            case 41:
            case 48:
            case 49:
            case 50:
            case 51:
            case 52:
            case 53: 
            case 54:
            case 55:
            case 56:
            case 57:
            case 64:
            case 65:
            case 66:
            case 67:
            case 68:
                 LoginHelper.dismissProgress();
                 String message1 = (String) msg.obj;
                 if (!StringUtils2.isBlank(message1))
                     App.showMessage(this.activity, message1);
                 return;
        }
    }
}
