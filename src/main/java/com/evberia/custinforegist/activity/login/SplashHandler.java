/*
 * Routes the app after the splash. With an access token it opens the main screen only when
 * auto-login is on, the token equals "login-success2" and SoapRequest.loginId is not blank;
 * otherwise it opens login. Without a token it opens WelcomeActivity while the first-activate
 * value is 0, and login otherwise.
 */
package com.evberia.custinforegist.activity.login;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.evberia.custinforegist.CommonUtils;
import com.evberia.custinforegist.api.config.SoapRequest;
import com.evberia.custinforegist.base.App;
import com.evberia.custinforegist.upload.StringUtils2;

final class SplashHandler extends Handler {
    private SplashActivity activity;

    SplashHandler(SplashActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (App.hasAccessToken()) {
            if (App.isAutoLogin()  && "login-success2".equals(App.getAccessToken())
                    && !StringUtils2.isBlank(SoapRequest.loginId)) {
                CommonUtils.openMainActivity(activity);
            } else {
                CommonUtils.exitToLogin(activity, "true");
            }
        } else {
            if (App.getFirstActivate() == 0) {
                activity.startActivity(new Intent(activity, WelcomeActivity.class));
            } else {
                CommonUtils.exitToLogin(activity, "true");
            }
        }
        // Finishes in every branch, so Back never returns to the splash.
        activity.finish();
    }
}
