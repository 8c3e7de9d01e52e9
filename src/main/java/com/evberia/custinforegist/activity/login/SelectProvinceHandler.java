/*
 * Turns codes posted by CommunicaIdRequestListener (1, 2) and SelectProvinceRequestListener (7, 8)
 * into screens and dialogs for SelectProvinceActivity. It reads the values those listeners left on
 * the activity and in SoapRequest. Every message, including unlisted codes, first dismisses the
 * progress dialog. ID success leads to the new-password screen, login success leads to the update
 * screen or onward by the first-login flag, and login failures finish the activity once confirmed.
 */
package com.evberia.custinforegist.activity.login;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.evberia.custinforegist.CommonUtils;
import com.evberia.custinforegist.R;
import com.evberia.custinforegist.api.config.SoapRequest;
import com.evberia.custinforegist.base.App;

final class SelectProvinceHandler extends Handler {
    SelectProvinceActivity activity;

    SelectProvinceHandler(SelectProvinceActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        LoginHelper.dismissProgress();
        switch (msg.what) {
            // ID激活请求成功
            case 1:
                App.setFirstActivate(2);

                App.setWorkId(activity.workNo);
                // provinceName holds the description returned by the ID request and becomes the
                // dialog text.
                if (activity.isNull(activity.provinceName)) {
                    activity.provinceName = "已将登录密码以短信方式发送到您的手机, 请注意查收!";
                }
                App.showDialog(activity, activity.provinceName,
                        R.string.change_pwd_ok, new OpenSetNewPwdDialogListener(this));
                break;

            // ID激活请求失败
            case 2:
                String tips = (String) msg.obj;
                if (TextUtils.isEmpty(tips) || "anyType{}".equals(tips)) {
                    tips = "获取失败, 请重试!";
                }

                App.showMessage(activity, tips + "");
                break;

            case 3:
                App.showMessage(activity, "服务请求超时, 请重试!");
                break;

            // 登陆请求成功
            case 7:
                App.setLastLoginType(2);

                App.setWorkId(activity.workNo);
                App.setWorkPwd(activity.workPassword);

                // A null versionInfo skips the update screen. reservedTextZ, the response's
                // FirstLogin value, then picks the next screen. Any value other than "0" or "1"
                // opens nothing, and the activity simply finishes.
                if (null == activity.versionInfo) {
                    // 是否首次登陆，0 表示否，1 表示是
                    if ("0".equals(SoapRequest.reservedTextZ)) {
                        CommonUtils.openPictureCollect(activity);
                    } else if ("1".equals(SoapRequest.reservedTextZ)) {
                        // 跳转到修改密码页面
                        CommonUtils.openModifyPassword(activity);
                    }
                    activity.finish();
                } else {
                    //启动版本更新
                    Intent intent = new Intent(activity, UpdateActivity.class);
                    // Flag "2" with updateType "00" makes UpdateClickListener open picture
                    // collection after starting the download.
                    intent.putExtra("flag", "2");
                    intent.putExtra("updateType",
                            "00");
                    intent.putExtra("updateFlag", activity.versionInfo.getCity());//条件升级 是否强制
                    intent.putExtra("version", activity.versionInfo);
                    activity.startActivity(intent);
                    activity.finish();
                }
                break;

            // 请求失败
            case 8:
                String errorText = (String) msg.obj;
                // Empty text or "anyType{}" shows the default text. Both dialog listeners finish
                // the activity when the button is pressed.
                if (TextUtils.isEmpty(errorText) || "anyType{}".equals(errorText)) {
                    App.showConfirmDialog(activity, "登录失败, 请重试!",
                            new ProvinceFinishDialogListener(this));
                } else {
                    App.showConfirmDialog(activity, errorText + "",
                            new ProvinceErrorFinishDialogListener(this));
                }
                break;

            case 9:
                App.showMessage(activity, "登录请求超时, 请重试!");
                break;
        }
    }
}
