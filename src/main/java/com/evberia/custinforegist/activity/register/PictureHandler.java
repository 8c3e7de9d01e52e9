/*
 * Runs on the registration screen's thread and turns numbered messages into UI changes. What 1
 * fills the name and number after a card read, and what 2 clears them after a failed recognition.
 * What 3 and 8 move on to a confirm or photo screen, chosen from three SoapRequest static strings.
 * What 8 may first send an identity check to the server. The rest show server replies or timeout
 * messages. Every case reads or writes fields shared with PictureActivity.
 */
package com.evberia.custinforegist.activity.register;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.evberia.custinforegist.CommonUtils;
import com.evberia.custinforegist.R;
import com.evberia.custinforegist.activity.login.LoginHelper;
import com.evberia.custinforegist.api.config.CallGztRequest;
import com.evberia.custinforegist.api.config.SoapRequest;
import com.evberia.custinforegist.base.App;

final class PictureHandler extends Handler {
    PictureActivity activity;

    PictureHandler(PictureActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        // Runs before the switch, so any message closes the progress dialog, including what values
        // with no case.
        LoginHelper.dismissProgress();
        switch (msg.what) {
            case 1:
                this.activity.nameEdit.setText(this.activity.identityCard.getName());
                // A device-read card (status "4") cannot have its name edited.
                this.activity.nameEdit.setEnabled(!this.activity.identityCard.getStatus().equals("4"));
                // The number is cleaned before display, and the check below reads the cleaned
                // text.
                this.activity.idNoText.setText(PictureActivity.stripCharCodes(this.activity.identityCard.getCardNumber()));
                if (this.activity.isNull(this.activity.idNoText.getText().toString())) {
                    this.activity.idNoTipImage.setVisibility(View.INVISIBLE);
                } else {
                    this.activity.idNoTipImage.setVisibility(View.VISIBLE);
                    // The check uses the card type code, so the same digits can pass for one type
                    // and fail for another.
                    if (!CommonUtils.isValidCertNumber(this.activity.identityCard.getCardTypeCode(), this.activity.idNoText.getText().toString())) {
                        this.activity.idNoTipImage.setImageResource(R.drawable.ic_error);
                    } else {
                        this.activity.idNoTipImage.setImageResource(R.drawable.ic_correct);
                    }
                }
                // Both cases 1 and 2 report a read attempt, so failed reads are counted as well.
                this.activity.fillContactFields();
                this.activity.reportReadTimes();
                return;
            case 2:
                this.activity.nameEdit.setText("");
                this.activity.idNoText.setText("");
                this.activity.idNoTipImage.setVisibility(View.INVISIBLE);
                this.activity.reportReadTimes();
                App.showMessage(this.activity, "识别失败！");
                return;
            case 3:
                Intent intent = this.activity.getIntent();
                if ("".equals(SoapRequest.reservedTextI) && "".equals(SoapRequest.reservedTextJ) && "".equals(SoapRequest.reservedTextK)) {
                    intent.setClass(this.activity, ConfirmActivity.class);
                } else if ("".equals(SoapRequest.reservedTextK) && "".equals(SoapRequest.reservedTextJ)) {
                    intent.setClass(this.activity, TakePhotoActivity.class);
                    intent.putExtra("titleFlag", this.activity.titleFlag);
                } else {
                    intent.setClass(this.activity, TakePhotoAndIdsActivity.class);
                    intent.putExtra("titleFlag", this.activity.titleFlag);
                }
                intent.putExtra("communicaId", this.activity.communicaId);
                // The issue date is replaced by reservedText before the card is packed into the
                // intent.
                this.activity.identityCard.setIssueDate(this.activity.reservedText);
                intent.putExtra("card", this.activity.identityCard);
                intent.putExtra("ip", this.activity.ipAddress);
                this.activity.startActivity(intent);
                return;
            case 4:
                String message = (String) msg.obj;
                // An empty reply or the text "anyType{}" counts as no answer, and the timeout
                // warning is shown in its place.
                if (TextUtils.isEmpty(message) || "anyType{}".equals(message)) {
                    message = "服务器响应超时！该证件未验证通过，请勿销售。";
                }
                // Pressing OK leaves for the main screen.
                App.showDialog(this.activity, message, R.string.ok, new FinishDialogListener(this));
                return;
            case 5:
                App.showMessage(this.activity, "服务器响应超时！该证件未验证通过，请勿销售。");
                return;
            case 8:
                // Server verification runs only for type "01" cards while cardSwitch is "1"; any
                // other combination goes straight to the next screen.
                if (!this.activity.identityCard.getCardTypeCode().equals("01") || !LoginHelper.cardSwitch.equals("1")) {
                    // Reset so later messages skip verification until the switch is set again.
                    LoginHelper.cardSwitch = "0";
                    this.activity.reportReadTimes();
                    Intent intent2 = this.activity.getIntent();
                    if ("".equals(SoapRequest.reservedTextI) && "".equals(SoapRequest.reservedTextJ) && "".equals(SoapRequest.reservedTextK)) {
                        intent2.setClass(this.activity, ConfirmActivity.class);
                    } else if ("".equals(SoapRequest.reservedTextK) && "".equals(SoapRequest.reservedTextJ)) {
                        intent2.setClass(this.activity, TakePhotoActivity.class);
                        intent2.putExtra("titleFlag", this.activity.titleFlag);
                    } else {
                        intent2.setClass(this.activity, TakePhotoAndIdsActivity.class);
                        intent2.putExtra("titleFlag", this.activity.titleFlag);
                    }
                    intent2.putExtra("card", this.activity.identityCard);
                    intent2.putExtra("communicaId", this.activity.communicaId);
                    // Unlike case 3, this intent also carries uploadType.
                    intent2.putExtra("uploadType", this.activity.uploadType);
                    intent2.putExtra("ip", this.activity.ipAddress);
                    this.activity.startActivity(intent2);
                    return;
                }
                LoginHelper.showProgress(this.activity, "", "正在校验身份证信息...");
                // The request is kept on the activity, built from the card's front photo, name and
                // number with the type fixed at "01".
                this.activity.verifyIdentityRequest = new CallGztRequest(this.activity.communicaId, App.getAgentId(), this.activity.identityCard.getPhotoFront(), this.activity.identityCard.getName(), "01", this.activity.identityCard.getCardNumber());
                // The values 5 and 45000 are handed to executeRequest; this handler's case 5 shows
                // the server timeout warning.
                this.activity.executeRequest(this.activity.requestHandler, 5, 45000L, this.activity.verifyIdentityRequest, new CertAddressCallback(this.activity));
                return;
            case 9:
                // A reply without an object gets a generic timeout message.
                if (msg.obj == null) {
                    App.showMessage(this.activity, "服务器响应超时！");
                    return;
                } else {
                    App.showMessage(this.activity, msg.obj.toString());
                    return;
                }
            case 16:
                App.showMessage(this.activity, "服务器响应超时！该证件未验证通过，请勿销售。");
                return;
            default:
                return;
        }
    }
}
