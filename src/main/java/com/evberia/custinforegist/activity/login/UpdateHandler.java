/*
 * Shows download progress and failure in the notification area for UpdateActivity. Code 1
 * refreshes the progress entry (id -999) and saves how much has been copied. Code 2 removes that
 * entry. Code 3 swaps it for a separate failure entry (id -998). It relies on the activity's
 * notificationView, notification and notificationManager being set before messages arrive.
 */
package com.evberia.custinforegist.activity.login;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.evberia.custinforegist.R;
import com.evberia.custinforegist.base.App;
import com.evberia.custinforegist.upload.DeviceInfo2;

/**
 * 功能描述：版本升级下载通知处理
 */

final class UpdateHandler extends Handler {
    private UpdateActivity activity;

    UpdateHandler(UpdateActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // Both lengths come from the data bundle. A missing key reads as 0, so 0 == 0
                // counts as complete.
                long copyLen = msg.getData().getLong("copyLen");
                long fileLen = msg.getData().getLong("fileLen");
                activity.notificationView.setTextViewText(R.id.title, activity
                        .getString(R.string.notify_update_title,
                                DeviceInfo2.formatPercent(copyLen, fileLen)));
                // The same id and object are posted again on each update, so the entry changes in
                // place rather than stacking.
                activity.notificationManager.notify(-999,
                        activity.notification);
                // breakPoint holds the wall-clock time of the latest progress update.
                activity.breakPoint = System.currentTimeMillis();

                // When the two are equal the download is treated as complete; otherwise the partial
                // length is saved as the breakpoint for a later resume of the same version.
                if (copyLen == fileLen) {
                    UpdateActivity.saveDownloadState(activity, fileLen, true, activity.versionInfo.getEmail());
                } else {
                    UpdateActivity.saveDownloadState(activity, copyLen, false, activity.versionInfo.getEmail());
                }
                break;

            case 2:
                activity.notificationManager.cancel(-999);
                break;

            case 3:
                activity.notificationManager.cancel(-999);
                Notification failNotify = new Notification(R.drawable.icon_main,
                        activity.getString(R.string.notify_update_fail_ticker),
                        System.currentTimeMillis());
                // FLAG_AUTO_CANCEL removes the failure entry when it is tapped. msg.obj supplies
                // the detail text.
                failNotify.flags |= Notification.FLAG_AUTO_CANCEL;
                failNotify.setLatestEventInfo(
                        App.getContext(),
                        activity.getString(R.string.notify_update_fail_title),
                        (String) msg.obj,
                        PendingIntent.getActivity(App.getContext(), 0, new Intent(), PendingIntent.FLAG_IMMUTABLE));
                // This id differs from the progress id, so cancelling -999 never removes this
                // notice.
                activity.notificationManager.notify(-998, failNotify);
                break;

            default:
                break;
        }
    }
}
