/*
 * Shows an update prompt for the ContactAddress passed in the "version" extra, and startDownload
 * downloads the installer through DownloadServiceManager with an ongoing notification. Download
 * state (break point, success flag and version) lives in this activity's private preferences:
 * saveDownloadState writes it and startDownload reads it to decide whether to resume. The
 * "updateFlag" extra decides whether the user may postpone.
 */
package com.evberia.custinforegist.activity.login;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.evberia.custinforegist.R;
import com.evberia.custinforegist.activity.BaseActivity;
import com.evberia.custinforegist.api.ServerConfig;
import com.evberia.custinforegist.api.model.ContactAddress;
import com.evberia.custinforegist.base.AppPaths;
import com.evberia.custinforegist.service.DownloadBinder;
import com.evberia.custinforegist.service.DownloadServiceManager;
import com.evberia.custinforegist.service.DownloadTask;
import com.evberia.custinforegist.ui.dialog.UpdateDialog;
import org.apache.commons.lang3.StringUtils;

public class UpdateActivity extends BaseActivity implements View.OnClickListener {

	RemoteViews notificationView;
	long breakPoint;
	String updateType;
	private String updateFlag;
	/**
	 * 新版本信息
	 */
	ContactAddress versionInfo;
	NotificationManager notificationManager;
	Notification notification;
	Handler handler = new UpdateHandler(this);
	String flag;
	
	private DownloadBinder mDownloader;

	// 保存下载断点、是否下载成功及对应的版本
	static void saveDownloadState(UpdateActivity activity, long breakPoint, boolean isDownloadSuccess,
			String lastVersion) {
		// getPreferences uses a file private to this activity class, and commit writes
		// synchronously. The keys must match the ones read in startDownload.
		SharedPreferences.Editor editor = activity.getPreferences(Context.MODE_PRIVATE).edit();
		editor.putLong("breakPoint", breakPoint);
		editor.putBoolean("isDownloadSuccess", isDownloadSuccess);
		editor.putString("lastVersion", lastVersion);
		editor.commit();
	}

	// 显示下载通知并开始下载安装包，同一版本未下载成功时从断点续传
	static void startDownload(UpdateActivity activity, ContactAddress version) {
		activity.notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		activity.notification = new Notification(R.drawable.icon_main, activity.getString(R.string.notify_update_ticker),
				System.currentTimeMillis());
		activity.notificationView = new RemoteViews(activity.getPackageName(), R.layout.notify_update_download);
		// FLAG_ONGOING_EVENT stops the user from dismissing the notification, and the content
		// intent is an empty immutable one.
		activity.notification.flags |= Notification.FLAG_ONGOING_EVENT;
		activity.notification.contentView = activity.notificationView;
		activity.notification.contentIntent = PendingIntent.getActivity(activity, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE);
		SharedPreferences preferences = activity.getPreferences(Context.MODE_PRIVATE);
		// With these defaults a first run reads success true, break point 0 and version "0.0", so
		// the download starts from the beginning.
		boolean isDownloadSuccess = preferences.getBoolean("isDownloadSuccess", true);
		long savedBreakPoint = preferences.getLong("breakPoint", 0L);
		String lastVersion = preferences.getString("lastVersion", "0.0");
		Log.e("升级", "isDownloadSuccess: " + isDownloadSuccess);
		Log.e("升级", "breakPoint: " + savedBreakPoint);
		Log.e("升级", "lastversion: " + lastVersion);
		Log.e("升级", "currentversion: " + activity.versionInfo.getEmail());
		// The file name comes from version.getPhone() and the URL path from version.getDistrict().
		// The resume check below compares against activity.versionInfo.getEmail() instead.
		String downloadPath = String.valueOf(AppPaths.downloadDir) + version.getPhone() + ".apk";
		Log.e("", "downloadPath = " + downloadPath);
		DownloadTask task = new DownloadTask();
		task.setSavePath(downloadPath);
		String url = "http://" + ServerConfig.serverHost + ":" + ServerConfig.serverPort + "/" + version.getDistrict();
		task.setUrl(url);
		Log.e("升级", "url =  " + url);
		// A download resumes only if the saved version equals the current one and the last
		// download did not succeed. With saved "2.1", success false and break point 4096, a
		// current "2.1" resumes at 4096; a current "2.2", or success true, restarts at 0.
		if (!lastVersion.equals(activity.versionInfo.getEmail())) {
			task.setBreakPoint(0L);
		} else if (isDownloadSuccess) {
			task.setBreakPoint(0L);
		} else {
			task.setBreakPoint(savedBreakPoint);
		}
		Log.e("升级", "breakpoint2 =  " + task.getBreakPoint());
		task.setDownloadListener(new DownloadProgressListener(activity, version));
		DownloadServiceManager.start(task);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_back:
				finish();
				break;
			default:
				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update);
		flag = getIntent().getStringExtra("flag");
		// This bind pairs with the unbind in onDestroy.
		mDownloader = DownloadServiceManager.bind(this);
		
		updateType = getIntent().getStringExtra("updateType");
		updateFlag = getIntent().getStringExtra("updateFlag");
		// The "version" extra is required, because every line below dereferences versionInfo.
		versionInfo = (ContactAddress) getIntent().getSerializableExtra("version");

		// A blank getProvince() falls back to a default message asking the user to upgrade.
		String updateInfo = (StringUtils.isBlank(versionInfo.getProvince())?"请您升级电子实名制客户端!":versionInfo.getProvince());
		UpdateDialog dialog = new UpdateDialog(this);
		dialog.setTitleText(versionInfo.getPostcode());
		dialog.setContentText(updateInfo);
		// "0" offers both update now and update later. Any other value offers only update now
		// through UpdateRetryListener, with the cancel button hidden.
		if("0".equals(updateFlag)){
			dialog.setConfirmButton("立即更新", new UpdateClickListener(this));
			dialog.setCancelButton("稍后更新", new UpdateExitListener(this));
		}else{
			Log.v("devtester",updateFlag);
			dialog.setConfirmButton("立即更新", new UpdateRetryListener(this));
			dialog.hideCancelButton();
		}
		dialog.show();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		DownloadServiceManager.unbind(mDownloader);
	}
	
}
