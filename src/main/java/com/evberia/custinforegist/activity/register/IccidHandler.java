/*
 * Main-thread dispatcher for IccidActivity: each message first dismisses the LoginHelper progress
 * dialog, then its what code picks the step. Code 1 starts the phone check and attaches
 * IccidPhoneRequestListener, whose success posts code 5. Code 5 builds an IdentityCard and opens
 * the next screen with the values saved on the activity. Codes 2 and 7 show server or fallback
 * texts for the card and phone checks. Codes 3 and 8 show fixed timeout texts.
 */
package com.evberia.custinforegist.activity.register;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.evberia.custinforegist.R;
import com.evberia.custinforegist.activity.login.LoginHelper;
import com.evberia.custinforegist.api.model.IdentityCard;
import com.evberia.custinforegist.api.config.CheckTelphoneRequest;
import com.evberia.custinforegist.base.App;

final class IccidHandler extends Handler {

    private IccidActivity activity;

    IccidHandler(IccidActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        // Dismissing first clears any earlier dialog; case 1 then opens a new one for the request
        // it starts.
        LoginHelper.dismissProgress();
        switch (msg.what) {
            case 61442:
                App.showMessage(activity,
                        "手机卡条形码扫描失败，请重新扫描或选择手动输入！");
                break;
            case 1:
                LoginHelper.showProgress(activity, "提示信息",
                        "正在校验号码...");
                // savedMessage was set by IccidCardRequestListener before it posted code 1.
                activity.cardRequest = new CheckTelphoneRequest(
                        App.getAgentId(), activity.savedMessage,
                        "02");
                // executeRequest receives this handler, code 8 and 45000L; code 8 is the case
                // below that shows the 29003 timeout text.
                activity.executeRequest(activity.handler, 8, 45000L,
                        activity.cardRequest, new IccidPhoneRequestListener(activity, (byte) 0));
                break;
            case 2:
                String string = (String) msg.obj;
                // A null obj, which the card listener sends on socket timeouts, or the literal
                // "anyType{}" falls back to the 19003 timeout text; any other text is shown as is.
                if (TextUtils.isEmpty(string) || "anyType{}".equals(string)) {
                    App.showMessage(activity, "服务器响应超时！该手机卡未验证通过，请勿销售。(序号：19003）");
                } else {
                    App.showMessage(activity, string + "");
                }
                break;
            case 3:
                App.showMessage(activity, "服务器响应超时！该手机卡未验证通过，请勿销售。(序号：19003）");
                break;
            case 5:
                Intent intent;
                IdentityCard card = new IdentityCard();
                // When LoginHelper.certifyFlag is exactly "1000000", the customer type step is
                // skipped: the card is preset to the first entries of type_card_value and
                // type_card_name and PictureActivity opens. Otherwise CustTypeActivity opens, and
                // no card type is set here.
                if ("1000000".equals(LoginHelper.certifyFlag)) {
                    intent = new Intent(activity,
                            PictureActivity.class);
                    card.setCardTypeCode(activity
                            .getResources().getStringArray(R.array.type_card_value)[0]);
                    card.setCardTypeName(activity
                            .getResources().getStringArray(R.array.type_card_name)[0]);
                } else {
                    intent = new Intent(activity,
                            CustTypeActivity.class);
                }
                // The decrypted number goes in as photoFront, savedIccid as the communicaId extra
                // and savedTel as the uploadType extra.
                card.setPhotoFront(activity.savedMessage);
                intent.putExtra("card", card);
                intent.putExtra("communicaId", activity.savedIccid);
                intent.putExtra("uploadType", activity.savedTel);
                intent.putExtra("typeFlag", "iccid");
                intent.putExtra("titleFlag", "1");
                activity.startActivity(intent);
                break;
            case 7:
                String string1 = (String) msg.obj;
                // Same fallback as case 2, but with the 29003 text for the phone-number check.
                if (TextUtils.isEmpty(string1)
                        || "anyType{}".equals(string1)) {
                    App.showMessage(activity,
                            "服务器响应超时！该手机号未验证通过，请勿销售。(序号：29003）");
                } else {
                    App.showMessage(activity, string1 + "");
                }
                break;
            case 8:
                App.showMessage(activity, "服务器响应超时！该手机号未验证通过，请勿销售。(序号：29003）");
                break;
            default:
                break;
        }
    }
}
