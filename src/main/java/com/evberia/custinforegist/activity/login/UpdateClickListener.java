/*
 * Starts downloading activity.versionInfo and closes the update screen. When updateType is "00" it
 * continues to the main screen for flag "1" or to picture collection for flag "2". Any other
 * combination just closes the screen.
 */
package com.evberia.custinforegist.activity.login;

import android.view.View;

import com.evberia.custinforegist.CommonUtils;

final class UpdateClickListener implements android.view.View.OnClickListener {
    private UpdateActivity activity;

    UpdateClickListener(UpdateActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        UpdateActivity.startDownload(activity, activity.versionInfo);
        activity.finish();
        if ("00".equals(activity.updateType)) {
            // 从登陆页面进入
            if ("1".equals(activity.flag)) {
                // 跳转到主界面
                CommonUtils.openMainActivity(activity);
            } else if ("2".equals(activity.flag)) {
                CommonUtils.openPictureCollect(activity);
            }
        }
    }
}
