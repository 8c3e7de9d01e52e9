/*
 * On a click, starts the download with the activity's versionInfo, finishes the update screen, and
 * then applies the same "00"/flag routing as UpdateExitListener.
 */
package com.evberia.custinforegist.activity.login;

import android.view.View;

import com.evberia.custinforegist.CommonUtils;

/**
 * 保存版本信息并关闭更新界面，然后根据更新类型和标志打开后续界面
 * 
 */
final class UpdateRetryListener implements View.OnClickListener {

    private UpdateActivity activity;

    UpdateRetryListener(UpdateActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // The download is started before finish(), while the activity is still active.
        UpdateActivity.startDownload(activity, activity.versionInfo);
        activity.finish();
        // Only update type "00" continues to another screen: flag "1" opens the main screen and
        // flag "2" opens picture collection.
        if ("00".equals(activity.updateType)) {
            if ("1".equals(activity.flag)) {
                CommonUtils.openMainActivity(activity);
            } else if ("2".equals(activity.flag)) {
                CommonUtils.openPictureCollect(activity);
            }
        }
    }

}
