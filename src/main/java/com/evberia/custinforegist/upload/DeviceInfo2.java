/*
 * Static device and app helpers read through the App context: phone identity, cell location,
 * network and storage state, version info, keyboard hiding and APK install. imei is cached once a
 * non-blank device ID is read, and versionName once it is looked up, even when the lookup fails.
 */
package com.evberia.custinforegist.upload;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.evberia.custinforegist.base.App;

import java.io.File;
import java.text.NumberFormat;

public final class DeviceInfo2
{
  private static String APP_SD_ROOT = Environment.getExternalStorageDirectory().getPath();
  
  private static String imei = null;
  private static String versionName = null;
  
  /**
   * 把一个百分比格式化成百分数
   * 例. 19.5% 为 19.50%
   * @param d0 分子
   * @param d1 分母
   * @return
   */
  public static String formatPercent(double d0,double d1)
	{
	    NumberFormat nf = NumberFormat.getPercentInstance();
	    nf.setMinimumFractionDigits(2);
	    // With d0 39 and d1 200 the ratio 0.195 prints as 19.50% in a locale using that format; a
	    // zero d1 gives an infinite or NaN ratio.
	    return nf.format(d0 / d1);
	}
  
  /**
   * 安装APK
   * @param ctx
   * @param file
   */
  public static void installApk(Context ctx, File file) {
    Intent intent = new Intent();
    // FLAG_ACTIVITY_NEW_TASK lets the call start an activity from a context that is not an
    // activity.
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//Can't not lose.
    intent.setAction("android.intent.action.VIEW");
    intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
    ctx.startActivity(intent);
  }

	/**
	 * 隐藏软键盘
	 * @param view
	 */
	public static void hideSoftKeyboard(View view)
	{
	    InputMethodManager imm = (InputMethodManager) App.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
	    imm.hideSoftInputFromWindow( view.getWindowToken(), 0 );
	}
	
	/**
	 * 获取手机移动网络基站信息
	 * @param lac
	 * @param cid
	 */
	public static void readCellInfo(String[] lac, String[] cid)
	{
		// lac and cid are out-parameters and only index 0 of each is written; a cell location that
		// is null or not a GSM one throws here, and both are then set to empty strings.
		try
		{
			TelephonyManager tel = (TelephonyManager) App.getContext().getSystemService(Context.TELEPHONY_SERVICE);
			GsmCellLocation gcl = (GsmCellLocation) tel.getCellLocation();
			lac[0] = String.valueOf(gcl.getLac());
			cid[0] = String.valueOf(gcl.getCid());
		}
		catch (Exception e)
		{
			e.printStackTrace();
			lac[0] = "";
			cid[0] = "";
		}
	}
	
  /**
   * 是否有为1M的空间
   */
  public static boolean hasFreeSpace() {
    // freeSpace stays -1 when storage is not mounted, and -1 divided down is 0, so the result is
    // false; 300 blocks of 4096 bytes give 1228800 bytes, 1 MB, so true.
    long freeSpace = -1;
    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
      StatFs extInfo = new StatFs(Environment.getExternalStorageDirectory().getPath());
      long blocksize = extInfo.getBlockSize();
      long availBlocks = extInfo.getAvailableBlocks();
      freeSpace = availBlocks * blocksize;
    }
    long freeM = freeSpace / 1024L / 1024L;
    return freeM >= 1L;
  }

  public static String getImei() {
    // Returned when no non-blank device ID is read; it is not cached, so later calls query the
    // TelephonyManager again.
    String result = "000000000000000";

    if (!StringUtils2.isBlank(imei)) {
      return imei;
    }
    TelephonyManager telephonyManager = (TelephonyManager) App.getContext().getSystemService(Context.TELEPHONY_SERVICE);

    if (telephonyManager != null) {
      String deviceId = telephonyManager.getDeviceId();
      if (!StringUtils2.isBlank(deviceId)) {
        imei = deviceId;
        return deviceId;
      }
    }
    return result;
  }

  public static boolean isNetworkAvailable() {
    ConnectivityManager connectivity = (ConnectivityManager) App.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo info = connectivity.getActiveNetworkInfo();
    // True for any active network info, without checking whether it is connected.
    return info != null;
  }

  public static int getVersionCode() {
    int v = 0;
    try {
      v = App.getContext().getPackageManager().getPackageInfo(App.getContext().getPackageName(), 0).versionCode;
      Log.e("", "versionCode = " + v);
    } catch (PackageManager.NameNotFoundException localNameNotFoundException) {
    }
    // Zero when the package is not found; the value is read afresh on each call.
    return v;
  }

  public static String getVersionName() {
    if (versionName == null)
      try {
        versionName = App.getContext().getPackageManager().getPackageInfo(App.getContext().getPackageName(), 0).versionName;
      } catch (PackageManager.NameNotFoundException localNameNotFoundException) {
        // The empty string is cached too, since only null triggers another lookup.
        versionName = "";
      }
    return versionName;
  }
}
