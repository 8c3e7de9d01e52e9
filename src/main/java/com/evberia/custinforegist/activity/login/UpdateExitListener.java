/*
 * When the update screen is closed, finishes it and, for update type "00" only, opens the main
 * screen (flag "1") or picture collection (flag "2").
 */
package com.evberia.custinforegist.activity.login;

import android.view.View;

import com.evberia.custinforegist.CommonUtils;

/**
 * 关闭更新界面后，根据更新类型和标志打开后续界面
 * 
 */
final class UpdateExitListener implements View.OnClickListener {

    private UpdateActivity activity;

    UpdateExitListener(UpdateActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // finish() only schedules destruction, so the activity can still be used as the Context
        // for the next screen.
        activity.finish();
        if ("00".equals(activity.updateType)) {
            if ("1".equals(activity.flag)) {
                // Any update type other than "00", or any other flag, leaves no screen opened.
                CommonUtils.openMainActivity(activity);
            } else if ("2".equals(activity.flag)) {
                CommonUtils.openPictureCollect(activity);
            }
        }
    }

}
