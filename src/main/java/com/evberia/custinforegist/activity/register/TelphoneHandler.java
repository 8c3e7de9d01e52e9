/*
 * Main-thread handler for the phone number screen that acts on the number check result, dismissing
 * the shared progress indicator first for every message. Code 1 builds an IdentityCard carrying
 * the phone number and opens the next screen with the card, communication id, upload type and two
 * fixed flags. Code 2 tells the user the number belongs to an existing user and clears the field
 * on OK. Code 3 shows the message text, or a fixed timeout text when it is empty or "anyType{}".
 * Code 4 shows that timeout text.
 */
package com.evberia.custinforegist.activity.register;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.evberia.custinforegist.R;
import com.evberia.custinforegist.activity.login.LoginHelper;
import com.evberia.custinforegist.api.model.IdentityCard;
import com.evberia.custinforegist.base.App;

final class TelphoneHandler extends Handler {
    TelphoneActivity activity;

    TelphoneHandler(TelphoneActivity activity) {
        this.activity = activity;
    }

    public final void handleMessage(Message paramMessage) {
        LoginHelper.dismissProgress();
        switch (paramMessage.what) {
            default:
                return;
            case 1:
                IdentityCard card = new IdentityCard();
                Intent intent;
                // When certifyFlag is exactly "1000000", the customer type screen is skipped and
                // the card is preset to the first entries of the card type arrays; otherwise
                // CustTypeActivity opens with no card type set.
                if ("1000000".equals(LoginHelper.certifyFlag)) {
                    intent = new Intent(this.activity, PictureActivity.class);
                    card.setCardTypeCode(this.activity.getResources().getStringArray(R.array.type_card_value)[0]);
                    card.setCardTypeName(this.activity.getResources().getStringArray(R.array.type_card_name)[0]);
                } else {
                    intent = new Intent(this.activity, CustTypeActivity.class);
                }
                card.setPhotoFront(this.activity.phoneNumber);
                intent.putExtra("card", card);
                intent.putExtra("communicaId", this.activity.communicaId);
                intent.putExtra("uploadType", this.activity.uploadType);
                intent.putExtra("typeFlag", "tel");
                intent.putExtra("titleFlag", "0");
                this.activity.startActivity(intent);
                return;
            case 2:
                App.showDialog(this.activity,
                        new StringBuilder(String.valueOf(this.activity.phoneNumber))
                                .append("用户为老用户，请用户登录中国联通网上营业厅或手机营业厅或发送彩信至10010进行补登记。")
                                .toString(),
                        R.string.ok, new ClearPhoneClickListener(this));
                return;
            case 3:
                String text = (String) paramMessage.obj;
                if ((TextUtils.isEmpty(text)) || ("anyType{}".equals(text))) {
                    text = "服务器响应超时！该手机号未验证通过，请勿销售。(序号：29003）";
                }
                App.showMessage(this.activity, text);
                return;
            // Case 4 leaves the switch and runs the timeout message below.
            case 4:
        }
        String timeoutText = "服务器响应超时！该手机号未验证通过，请勿销售。(序号：29003）";
        App.showMessage(this.activity, timeoutText);
    }
}
