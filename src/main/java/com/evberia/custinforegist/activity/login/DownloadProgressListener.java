/*
 * Turns download callbacks into messages for UpdateActivity's handler and installs the package
 * when the download completes. Progress is throttled and sent as message 1 with the byte counts in
 * a Bundle. Completion sends message 2, launches installation of the downloaded apk and clears the
 * stored access token. Result texts are sent as message 3.
 */
package com.evberia.custinforegist.activity.login;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.evberia.custinforegist.api.model.ContactAddress;
import com.evberia.custinforegist.base.App;
import com.evberia.custinforegist.base.AppPaths;
import com.evberia.custinforegist.upload.DeviceInfo2;
import com.evberia.custinforegist.upload.UploadCallback;

import java.io.File;

/**
 * 更新进度和下载结果监听器
 * 
 */
final class DownloadProgressListener implements UploadCallback {

    /**
     * Supplies the file name of the downloaded apk through getPhone().
     */
    private final ContactAddress contactAddress;
    private UpdateActivity activity;

    DownloadProgressListener(UpdateActivity activity,
            ContactAddress contactAddress) {
        this.activity = activity;
        this.contactAddress = contactAddress;
    }

    @Override
    public final void onProgress(int percentage, long copyLen, long fileLen) {
        long t = System.currentTimeMillis();
        // Sends progress once at least 1000 ms have passed since activity.breakPoint, or when the
        // download is complete. For example, with breakPoint 5000, now 5600 and copyLen below
        // fileLen, nothing is sent.
        if (t - activity.breakPoint >= 1000 || copyLen == fileLen) { // 间隔满1秒或下载完成时发送进度
            Message message = activity.handler
                    .obtainMessage(1);
            Bundle bundle = new Bundle();
            bundle.putLong("copyLen", copyLen);
            bundle.putLong("fileLen", fileLen);
            message.setData(bundle);
            message.sendToTarget();
        }

        // On completion both message 1, with the full counts, and message 2 are sent, in that
        // order.
        if (copyLen == fileLen) {
            activity.handler
                    .sendEmptyMessage(2);
            // The file name is downloadDir plus the getPhone() value plus ".apk", so it must match
            // the name the download was written under.
            File file = new File(AppPaths.downloadDir
                    + contactAddress.getPhone() + ".apk");
            Log.e("升级", "将要安装的apk: " + file.getAbsolutePath());
            Log.e("升级", "文件长度: " + file.length());
            DeviceInfo2.installApk(activity, file);
            // The access token is cleared only after installation has been started.
            App.setAccessToken(null);
        }
    }

    @Override
    public final void onResult(String message) {
        activity.handler.obtainMessage(3, message)
                .sendToTarget();
    }

}
