/*
 * Sets up process-wide state once at start-up and then serves it through static helpers. onCreate
 * saves the application context, points tmpDir at a folder under the private files directory, runs
 * ScanRuleRegistry.checkScanRule on the package name, creates the working folders, copies two
 * asset files into a font folder handed to Global, starts the shared SpiceManager and binds
 * HeartbeatService through HeartbeatConnection. The remaining static methods read the saved
 * context: typed getters and setters over the "idcard" SharedPreferences file, dialog and toast
 * shortcuts built on CommonUtils.createDialog, device-information readers and a lazily created
 * card reader. Every helper that goes through context or getPrefs must run after onCreate, because
 * before that context is null.
 */
package com.evberia.custinforegist.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.evberia.custinforegist.CommonUtils;
import com.evberia.custinforegist.R;
import com.evberia.custinforegist.api.ScanRuleRegistry;
import com.evberia.custinforegist.upload.StringUtils2;
import com.evberia.custinforegist.service.HeartbeatService;
import com.evberia.custinforegist.service.SampleSpiceService;
import com.evberia.custinforegist.ui.dialog.PinterestDialog;
import com.zalratec.core.CardReader;
import com.bluetooth.picker.BluetoothCardReader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import scan.idcard.reg.Global;

public class App extends Application {
	static {
		App.class.getSimpleName();
	}

	/**
	 * The same connection object is passed to bindService in onCreate and to unbindService in
	 * onTerminate; Android matches the unbind by instance, so it must not be replaced between the
	 * two calls.
	 */
	private ServiceConnection serviceConnection = new HeartbeatConnection();
	/**
	 * Package-private so HeartbeatConnection can write it; null until the bind completes and again
	 * after a disconnect, which is why stopHeartbeat checks it.
	 */
	static HeartbeatService heartbeatService;
	/**
	 * Replaced in onCreate by getPackageName(), so this initial value only holds before start-up.
	 */
	private static String packageName = "scan.bcr";
	private static Context context;
	/**
	 * Overwritten in onCreate with a folder under getFilesDir(); initAssets creates whatever value
	 * it holds at that moment.
	 */
	private static String tmpDir = "/data/data/scan.bcr/tmp";
	/**
	 * Read once when the class loads, so a storage root that changes later is not picked up;
	 * idCardDir and getImagesDir are built from it.
	 */
	private static String externalDir = Environment.getExternalStorageDirectory().getPath();
	private static String idCardDir = externalDir + "/idcard";
	/**
	 * Created at class load for SampleSpiceService, but only usable after onCreate calls start on
	 * it; getSpiceManager hands out this single instance.
	 */
	private static com.octo.android.robospice.SpiceManager spiceManager = new com.octo.android.robospice.SpiceManager(SampleSpiceService.class); 

	/**
	 * Cache for getInstance; null until the first call.
	 */
	private static CardReader instance = null;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Must come first: getPrefs, showToast and the device readers all dereference this static
		// field.
		context = getApplicationContext();
		getResources();
		packageName = getPackageName();
		tmpDir = "/data/data/" + packageName;
		// The kept value is the files directory plus "/tmp", e.g. "/data/user/0/<package>/files"
		// becomes ".../files/tmp"; it has to be set before initAssets, which creates it.
		tmpDir = getFilesDir() + "/tmp";
		ScanRuleRegistry.checkScanRule(packageName);
		initAssets();
		// Started with the Application as context so requests can be sent from any screen through
		// getSpiceManager.
		spiceManager.start(this);
		
		// 开启服务
		Intent intent = new Intent(context, HeartbeatService.class);
		// BIND_AUTO_CREATE starts the service if it is not running. The bind completes
		// asynchronously, so heartbeatService is still null when onCreate returns and is filled in
		// later by HeartbeatConnection.onServiceConnected.
		bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		spiceManager.a();
		// Uses the same serviceConnection that was bound in onCreate.
		unbindService(serviceConnection);
	}
	
	/**
	 * Prepares the folders and the two data files the scanning library reads, then passes their
	 * folder to Global.setLibDir. The font folder is chosen on external storage when it is
	 * mounted, and under the private files directory otherwise. On any exception the two target
	 * files are deleted, so a half-written copy does not pass the exists() check on the next
	 * launch and the copy is retried then.
	 */
	private void initAssets() {
	    File imagesDir = new File(getImagesDir());
	    if (!imagesDir.exists()) {
	      // mkdirs also creates the missing idcard parent, since the images folder sits inside
	      // idCardDir.
	      imagesDir.mkdirs();
	    }
	    File tmpDirFile = new File(tmpDir);
	    if(!tmpDirFile.exists()){
	    	// mkdir creates only the last level; this works because its parent, the files
	    	// directory, already exists.
	    	tmpDirFile.mkdir();
	    }
	    
	    File dir = new File(idCardDir);
	    if(!dir.exists()){
	    	dir.mkdirs();
	    }
	    
	    File LIB_DIR=null;
	    try {

	        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
	            // App-specific folder named after the package, directly under the external storage
	            // root.
	            File appDir = new File(Environment.getExternalStorageDirectory()+"/", getPackageName());
	            if (!appDir.exists()) {
	                appDir.mkdir();
	            }
	            LIB_DIR = new File(appDir, "/font");
	            LIB_DIR.mkdirs();
	        }

	        // Covers both a missing mount and an external mkdirs that did not yield a folder, so
	        // LIB_DIR is always a usable path before the copies begin.
	        if (LIB_DIR==null || !LIB_DIR.isDirectory()) {
	            LIB_DIR = new File(getFilesDir(), "/font");
	            LIB_DIR.mkdirs();
	        }

	        {

	            File f = new File(LIB_DIR.getAbsoluteFile()+"/HCBCR18b2u_mob.dat");
	            // The asset is copied only when the file is absent; an existing file is left as it
	            // is.
	            if (!f.exists())
	            {
	                // 把文件拷到目标文件夹
	                InputStream in = getResources().getAssets().open("HCBCR18b2u_mob.dat");
	                if (in != null)
	                {
	                    OutputStream out = new FileOutputStream(f);
	                    byte [] buf = new byte[4096];
	                    int nCnt = 0;
	                    // read returns -1 at end of stream, which ends the loop; each pass writes
	                    // exactly the nCnt bytes just read, so the final partial buffer is not
	                    // padded.
	                    while ((nCnt = in.read(buf)) >= 0)
	                    {
	                        out.write(buf, 0, nCnt);
	                    }
	                    in.close();
	                    out.flush();
	                    out.close();
	                }
	            }
	        }
	        {
	            File f2 = new File(LIB_DIR.getAbsoluteFile()+"/ScanBcr_mob.cfg");
	            // Same copy-once rule as above, for the configuration file.
	            if (!f2.exists())
	            {
	                InputStream in = getResources().getAssets().open("ScanBcr_mob.cfg");
	                if (in != null)
	                {
	                    OutputStream out = new FileOutputStream(f2);
	                    byte [] buf = new byte[4096];
	                    int nCnt = 0;
	                    while ((nCnt = in.read(buf)) >= 0)
	                    {
	                        out.write(buf, 0, nCnt);
	                    }
	                    in.close();
	                    out.flush();
	                    out.close();
	                }
	            }
	        }
	        // Reached only when both copies finished without an exception, so Global never gets a
	        // folder with a partly written file from this run.
	        Global.setLibDir(LIB_DIR.getAbsolutePath());
	    } catch (Exception e) {
	        e.printStackTrace();
	        // LIB_DIR is still null if the exception was thrown before a folder was chosen, so
	        // there is nothing to delete.
	        if (LIB_DIR != null) {
	            new File(LIB_DIR, "HCBCR18b2u_mob.dat").delete();
	            new File(LIB_DIR, "ScanBcr_mob.cfg").delete();
	        }
	    }
	}
	
	public static Context getContext() {
		return context;
	}
	
	/**
	 * Mode 0 is MODE_PRIVATE. All preference helpers below share this single "idcard" file.
	 */
	private static SharedPreferences getPrefs() {
		return context.getSharedPreferences("idcard", 0);
	}
	
	/**
	 * Like every setter in this class, it uses commit, which writes to disk synchronously before
	 * returning; its boolean result is not checked.
	 */
	public static void setAutoLogin(boolean autoLogin) {
		Editor editor = getPrefs().edit();
		editor.putBoolean("key_auto_login", autoLogin);
		editor.commit();
	}
	
	public static boolean isAutoLogin() {
		return getPrefs().getBoolean("key_auto_login", false);
	}

	/**
	 * True only when a token has been stored and StringUtils2.isBlank rejects it; with nothing
	 * stored, getAccessToken yields null.
	 */
	public static boolean hasAccessToken() {
		return !StringUtils2.isBlank(getAccessToken());
	}
	
	public static void setAccessToken(String token) {
		Editor editor = getPrefs().edit();
		editor.putString("key_access_token", token);
		editor.commit();
	}
	
	public static String getAccessToken() {
		return getPrefs().getString("key_access_token", null);
	}
	
	public static void setFirstActivate(int firstActivate) {
		Editor editor = getPrefs().edit();
		editor.putInt("key_first_activate_2", firstActivate);
		editor.commit();
	}
	
	public static int getFirstActivate() {
		// Returns 0 until setFirstActivate has been called.
		return getPrefs().getInt("key_first_activate_2", 0);
	}
	
	/**
	 * Each setMd5… and getMd5… pair, from plain through 9 and A to C, uses its own key ending with
	 * the method suffix; getters return an empty string, not null, when nothing is stored.
	 */
	public static void setMd5(String md) {
		Editor editor = getPrefs().edit();
		editor.putString("key_md5", md);
		editor.commit();
	}
	public static String getMd5() {
		return getPrefs().getString("key_md5","");
	}
	
	public static void setMd51(String md) {
		Editor editor = getPrefs().edit();
		editor.putString("key_md51", md);
		editor.commit();
	}
	public static String getMd51() {
		return getPrefs().getString("key_md51","");
	}
	
	public static void setMd52(String md) {
		Editor editor = getPrefs().edit();
		editor.putString("key_md52", md);
		editor.commit();
	}
	public static String getMd52() {
		return getPrefs().getString("key_md52","");
	}
	
	public static void setMd53(String md) {
		Editor editor = getPrefs().edit();
		editor.putString("key_md53", md);
		editor.commit();
	}
	public static String getMd53() {
		return getPrefs().getString("key_md53","");
	}
	
	public static void setMd54(String md) {
		Editor editor = getPrefs().edit();
		editor.putString("key_md54", md);
		editor.commit();
	}
	public static String getMd54() {
		return getPrefs().getString("key_md54","");
	}
	
	public static void setMd55(String md) {
		Editor editor = getPrefs().edit();
		editor.putString("key_md55", md);
		editor.commit();
	}
	public static String getMd55() {
		return getPrefs().getString("key_md55","");
	}
	
	public static void setMd56(String md) {
		Editor editor = getPrefs().edit();
		editor.putString("key_md56", md);
		editor.commit();
	}
	public static String getMd56() {
		return getPrefs().getString("key_md56","");
	}
	
	public static void setMd57(String md) {
		Editor editor = getPrefs().edit();
		editor.putString("key_md57", md);
		editor.commit();
	}
	public static String getMd57() {
		return getPrefs().getString("key_md57","");
	}
	
	public static void setMd58(String md) {
		Editor editor = getPrefs().edit();
		editor.putString("key_md58", md);
		editor.commit();
	}
	public static String getMd58() {
		return getPrefs().getString("key_md58","");
	}
	
	public static void setMd59(String md) {
		Editor editor = getPrefs().edit();
		editor.putString("key_md59", md);
		editor.commit();
	}
	public static String getMd59() {
		return getPrefs().getString("key_md59","");
	}
	
	public static void setMd5A(String md) {
		Editor editor = getPrefs().edit();
		editor.putString("key_md5A", md);
		editor.commit();
	}
	public static String getMd5A() {
		return getPrefs().getString("key_md5A","");
	}
	
	public static void setMd5B(String md) {
		Editor editor = getPrefs().edit();
		editor.putString("key_md5B", md);
		editor.commit();
	}
	public static String getMd5B() {
		return getPrefs().getString("key_md5B","");
	}
	
	public static void setMd5C(String md) {
		Editor editor = getPrefs().edit();
		editor.putString("key_md5C", md);
		editor.commit();
	}
	public static String getMd5C() {
		return getPrefs().getString("key_md5C","");
	}
	
	/**
	 * The LivePicMd5 pairs use keys "key_live_pic_md5N", while the LivePic1 to LivePic4 pairs
	 * below use "key_app_live_picK_md5N"; the two families never share a stored value.
	 */
	public static void setLivePicMd50(String md) {
		Editor editor = getPrefs().edit();
		editor.putString("key_live_pic_md50", md);
		editor.commit();
	}
	public static String getLivePicMd50() {
		return getPrefs().getString("key_live_pic_md50","");
	}
	
	
	public static void setLivePicMd51(String md) {
		Editor editor = getPrefs().edit();
		editor.putString("key_live_pic_md51", md);
		editor.commit();
	}
	public static String getLivePicMd51() {
		return getPrefs().getString("key_live_pic_md51","");
	}

	
	public static void setLivePicMd52(String md) {
		Editor editor = getPrefs().edit();
		editor.putString("key_live_pic_md52", md);
		editor.commit();
	}
	public static String getLivePicMd52() {
		return getPrefs().getString("key_live_pic_md52","");
	}

	
	public static void setLivePicMd53(String md) {
		Editor editor = getPrefs().edit();
		editor.putString("key_live_pic_md53", md);
		editor.commit();
	}
	public static String getLivePicMd53() {
		return getPrefs().getString("key_live_pic_md53","");
	}

	
	public static void setLivePic1Md50(String md) {
		Editor editor = getPrefs().edit();
		editor.putString("key_app_live_pic1_md50", md);
		editor.commit();
	}
	public static String getLivePic1Md50() {
		return getPrefs().getString("key_app_live_pic1_md50","");
	}

	public static void setLivePic1Md51(String md) {
		Editor editor = getPrefs().edit();
		editor.putString("key_app_live_pic1_md51", md);
		editor.commit();
	}
	public static String getLivePic1Md51() {
		return getPrefs().getString("key_app_live_pic1_md51","");
	}

	public static void setLivePic1Md52(String md) {
		Editor editor = getPrefs().edit();
		editor.putString("key_app_live_pic1_md52", md);
		editor.commit();
	}
	public static String getLivePic1Md52() {
		return getPrefs().getString("key_app_live_pic1_md52","");
	}

	public static void setLivePic1Md53(String md) {
		Editor editor = getPrefs().edit();
		editor.putString("key_app_live_pic1_md53", md);
		editor.commit();
	}
	public static String getLivePic1Md53() {
		return getPrefs().getString("key_app_live_pic1_md53","");
	}

	
	public static void setLivePic2Md50(String md) {
		Editor editor = getPrefs().edit();
		editor.putString("key_app_live_pic2_md50", md);
		editor.commit();
	}
	public static String getLivePic2Md50() {
		return getPrefs().getString("key_app_live_pic2_md50","");
	}

	public static void setLivePic2Md51(String md) {
		Editor editor = getPrefs().edit();
		editor.putString("key_app_live_pic2_md51", md);
		editor.commit();
	}
	public static String getLivePic2Md51() {
		return getPrefs().getString("key_app_live_pic2_md51","");
	}

	public static void setLivePic2Md52(String md) {
		Editor editor = getPrefs().edit();
		editor.putString("key_app_live_pic2_md52", md);
		editor.commit();
	}
	public static String getLivePic2Md52() {
		return getPrefs().getString("key_app_live_pic2_md52","");
	}

	public static void setLivePic2Md53(String md) {
		Editor editor = getPrefs().edit();
		editor.putString("key_app_live_pic2_md53", md);
		editor.commit();
	}
	public static String getLivePic2Md53() {
		return getPrefs().getString("key_app_live_pic2_md53","");
	}

	
	public static void setLivePic3Md50(String md) {
		Editor editor = getPrefs().edit();
		editor.putString("key_app_live_pic3_md50", md);
		editor.commit();
	}
	public static String getLivePic3Md50() {
		return getPrefs().getString("key_app_live_pic3_md50","");
	}

	public static void setLivePic3Md51(String md) {
		Editor editor = getPrefs().edit();
		editor.putString("key_app_live_pic3_md51", md);
		editor.commit();
	}
	public static String getLivePic3Md51() {
		return getPrefs().getString("key_app_live_pic3_md51","");
	}

	public static void setLivePic3Md52(String md) {
		Editor editor = getPrefs().edit();
		editor.putString("key_app_live_pic3_md52", md);
		editor.commit();
	}
	public static String getLivePic3Md52() {
		return getPrefs().getString("key_app_live_pic3_md52","");
	}

	public static void setLivePic3Md53(String md) {
		Editor editor = getPrefs().edit();
		editor.putString("key_app_live_pic3_md53", md);
		editor.commit();
	}
	public static String getLivePic3Md53() {
		return getPrefs().getString("key_app_live_pic3_md53","");
	}

	
	public static void setLivePic4Md50(String md) {
		Editor editor = getPrefs().edit();
		editor.putString("key_app_live_pic4_md50", md);
		editor.commit();
	}
	public static String getLivePic4Md50() {
		return getPrefs().getString("key_app_live_pic4_md50","");
	}

	public static void setLivePic4Md51(String md) {
		Editor editor = getPrefs().edit();
		editor.putString("key_app_live_pic4_md51", md);
		editor.commit();
	}
	public static String getLivePic4Md51() {
		return getPrefs().getString("key_app_live_pic4_md51","");
	}

	public static void setLivePic4Md52(String md) {
		Editor editor = getPrefs().edit();
		editor.putString("key_app_live_pic4_md52", md);
		editor.commit();
	}
	public static String getLivePic4Md52() {
		return getPrefs().getString("key_app_live_pic4_md52","");
	}

	public static void setLivePic4Md53(String md) {
		Editor editor = getPrefs().edit();
		editor.putString("key_app_live_pic4_md53", md);
		editor.commit();
	}
	public static String getLivePic4Md53() {
		return getPrefs().getString("key_app_live_pic4_md53","");
	}

	
	/**
	 * Stored as an int; getLastLoginType returns 0 when nothing was saved.
	 */
	public static void setLastLoginType(int lastLoginType) {
		Editor editor = getPrefs().edit();
		editor.putInt("key_last_login_type", lastLoginType);
		editor.commit();
	}
	
	public static int getLastLoginType() {
		return getPrefs().getInt("key_last_login_type", 0);
	}
	
	/**
	 * Stored as a long; getLastUseTime returns 0 when nothing was saved.
	 */
	public static void setLastUseTime(long lastUseTime) {
		Editor editor = getPrefs().edit();
		editor.putLong("key_last_use_time", lastUseTime);
		editor.commit();
	}
	
	public static long getLastUseTime() {
		return getPrefs().getLong("key_last_use_time", 0);
	}
	
	public static void setAccessEnv(String accessEnv) {
		Editor editor = getPrefs().edit();
		editor.putString("key_access_env", accessEnv);
		editor.commit();
	}
	
	/**
	 * Returns the stored address, or the built-in default when setAccessEnv has never been called.
	 */
	public static String getAccessEnv() {
		return getPrefs().getString("key_access_env", "http://203.0.113.10:8090");
	}
	
	public static void setAppAccessEnv(String accessEnv) {
		Editor editor = getPrefs().edit();
		editor.putString("key_app_access_env", accessEnv);
		editor.commit();
	}
	
	/**
	 * Separate key and separate default from getAccessEnv, so the two addresses can be set on
	 * their own.
	 */
	public static String getAppAccessEnv() {
		return getPrefs().getString("key_app_access_env", "http://203.0.113.11:8090");
	}
	
	public static void setAgentId(String agentId) {
		Editor editor = getPrefs().edit();
		editor.putString("key_agent_id", agentId);
		editor.commit();
	}
	
	/**
	 * Unlike the MD5 getters, the agent and work credential getters return null when unset, so
	 * callers must check for null.
	 */
	public static String getAgentId() {
		return getPrefs().getString("key_agent_id", null);
	}
	
	public static void setAgentPwd(String agentPwd) {
		Editor editor = getPrefs().edit();
		editor.putString("key_agent_pwd", agentPwd);
		editor.commit();
	}
	
	public static String getAgentPwd() {
		return getPrefs().getString("key_agent_pwd", null);
	}
	
	public static void setWorkId(String workId) {
		Editor editor = getPrefs().edit();
		editor.putString("key_work_id", workId);
		editor.commit();
	}
	
	public static String getWorkId() {
		return getPrefs().getString("key_work_id", null);
	}
	
	public static void setWorkPwd(String workPwd) {
		Editor editor = getPrefs().edit();
		editor.putString("key_work_pwd", workPwd);
		editor.commit();
	}
	
	public static String getWorkPwd() {
		return getPrefs().getString("key_work_pwd", null);
	}

	/**
	 * Independent of key_auto_login; setting one flag does not change the other.
	 */
	public static void setWorkNoAutoLogin(boolean autoLogin) {
		Editor editor = getPrefs().edit();
		editor.putBoolean("key_work_no_auto_login", autoLogin);
		editor.commit();
	}
	
	public static boolean isWorkNoAutoLogin() {
		return getPrefs().getBoolean("key_work_no_auto_login", false);
	}

	public static void setCardMd5(String md) {
		Editor editor = getPrefs().edit();
		// The key contains a trailing space, and getCardMd5 uses the identical literal; both must
		// stay the same or the stored value will not be found.
		editor.putString("key_card_md5 ", md);
		editor.commit();
	}
	public static String getCardMd5() {
		return getPrefs().getString("key_card_md5 ","");
	}
	/**
	 * Single OK button with no listener and not cancelable, so the user must press OK to close it.
	 */
	public static void showMessage(Context context, String msg) {
	    	
	    	showDialog(context, msg, R.string.ok, null);
	    }
	  
	  /**
	   * The message is set as HTML, and setCancelable(false) stops the back key from dismissing
	   * it, so only the button closes it.
	   */
	  public static void showDialog(Context context, String msg, int btnResId, 
	      DialogInterface.OnClickListener listener) {
	    PinterestDialog dialog = CommonUtils.createDialog(context);
	    dialog.setPositiveButton(btnResId, listener);
	    dialog.setHtmlMessage(msg);
	    dialog.setCancelable(false);
	    dialog.show();
	  }
	  
	  /**
	   * Unlike showDialog, this one can be dismissed with back, and then the listener is not
	   * invoked.
	   */
	  public static void showConfirmDialog(Context context, String msg, 
		  DialogInterface.OnClickListener listener) {
		  PinterestDialog dialog = CommonUtils.createDialog(context);
		  dialog.setPositiveButton(R.string.ok, listener);
		  dialog.setHtmlMessage(msg);
		  dialog.setCancelable(true);
		  dialog.show();
		  
	  }
	  
	  /**
	   * Positive button deletes through listener1; negative button opens details through
	   * listener2.
	   */
	  public static void showDeleteDialog(Context context, String msg, DialogInterface.OnClickListener listener1, 
	  		  DialogInterface.OnClickListener listener2) {
		  PinterestDialog dialog = CommonUtils.createDialog(context);
		  dialog.setPositiveButton(R.string.delete, listener1);
		  dialog.setNegativeButton(R.string.detail, listener2);
		  dialog.setHtmlMessage(msg);
		  dialog.setCancelable(true);
		  dialog.show();
		  
	  }
	  /**
	   * Both buttons take literal texts instead of resource ids, and the title is set.
	   */
	  public static void showFullDialog(Context context, String title, String msg, String positiveText,  DialogInterface.OnClickListener listener1, 
			  String negativeText,  DialogInterface.OnClickListener listener2) {
		  PinterestDialog dialog = CommonUtils.createDialog(context);
		  dialog.setTitle(title);
		  dialog.setPositiveButton(positiveText, listener1);
		  dialog.setNegativeButton(negativeText, listener2);
		  dialog.setHtmlMessage(msg);
		  dialog.setCancelable(true);
		  dialog.show();
		  
	  }
	  
	  /**
	   * The second button has no listener and only closes the dialog.
	   */
	  public static void showTitledDialog(Context context, String title, String msg, int btnResId, 
		      DialogInterface.OnClickListener listener, int btnResId2) {
		    PinterestDialog dialog = CommonUtils.createDialog(context);
		    dialog.setTitle(title);
		    dialog.setPositiveButton(btnResId, listener);
		    dialog.setNegativeButton(btnResId2, null);
		    dialog.setHtmlMessage(msg);
		    dialog.setCancelable(true);
		    dialog.show();
		  }
	  public static void showLogoutDialog(Context context, DialogInterface.OnClickListener listener) {
	    	PinterestDialog dialog = CommonUtils.createDialog(context);
	    	dialog.setPositiveButton(R.string.logout, listener);
	    	dialog.setNegativeButton(R.string.cancel, null);
	    	// setMessage with a resource id, not setHtmlMessage, so no HTML is applied here.
	    	dialog.setMessage(R.string.dialog_logout_message);
	    	dialog.setCancelable(false);
	    	dialog.show();
	    }
		public static void showNetworkError(Context context){
			PinterestDialog dialog = CommonUtils.createDialog(context);
			dialog.setPositiveButton(R.string.ok, null);
			dialog.setMessage(R.string.network_exception);
			dialog.setCancelable(false);
			dialog.show();
	  }
		
	/**
	 * Saves width, height and density in a single commit. Values reflect the orientation at call
	 * time, e.g. a portrait 1080x1920 screen stores 1080 as width and 1920 as height, and the same
	 * screen in landscape stores them swapped.
	 */
	public static void saveScreenMetrics(Activity paramActivity) {
		DisplayMetrics metrics = new DisplayMetrics();
		paramActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		Editor editor = getPrefs().edit();
		editor.putInt("screen_width", metrics.widthPixels);		
		editor.putInt("screen_height", metrics.heightPixels);
		editor.putFloat("density", metrics.density);
		editor.commit();
	}
	
	public static void setPauseTime(long pauseTime) 
	{
		Editor editor = getPrefs().edit();
		editor.putLong("PAUSE_TIME", pauseTime);
		editor.commit();
	}
	/**
	 * Returns 0 when setPauseTime has never been called.
	 */
	public static long getPauseTime() 
	{
		return getPrefs().getLong("PAUSE_TIME", 0);
	}
	
	/**
	 * Uses the application context, so no Activity is needed; context must already be set by
	 * onCreate.
	 */
	public static void showToast(String msg)
	  {
	    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	  }

	public static void showToast(Context ctx, String msg)
	  {
	    Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
	  }
	
	/**
	 * paramInt is a string resource id, resolved by Toast.makeText.
	 */
	public static void showToastResource(int paramInt)
	  {
	    Toast.makeText(context, paramInt, Toast.LENGTH_SHORT).show();
	  }
	
	public static void setBluetoothMac(String macStr)
	{
		Editor editor = getPrefs().edit();
		editor.putString("BLUETOOTH_MAC", macStr);
		editor.commit();
	}
	
	public static String getBluetoothMac() 
	{
		// Empty string, not null, when no address has been saved.
		return getPrefs().getString("BLUETOOTH_MAC","");
	}
	
	/**
	 * Converts the numeric API level to text, e.g. 19 becomes "19".
	 */
	public static String getSdkVersion() {
	    String version = "";
	    try {
	      version = Build.VERSION.SDK_INT+"";
	      if (version == null) {
	        version = "";
	      }
	    } catch (Exception e) {
	      e.printStackTrace();
	    }
	    return version;
	  }
	
	 public static String getAndroidId() {
	    String androidId = "";
	    try {
	      // Reads the "android_id" setting through Settings.System; a null result or any exception
	      // yields an empty string.
	      androidId = Settings.System.getString(
	          context.getContentResolver(), "android_id");
	      if (androidId == null) {
	        androidId = "";
	      }
	    } catch (Exception e) {
	      e.printStackTrace();
	      androidId = "";
	    }
	    return androidId;
	  }
	  
	  public static String getDeviceImei() {
	    String deviceId = "";
	    try {
	      // An empty string is returned when the service is absent, when getDeviceId gives null,
	      // or when it throws, e.g. a SecurityException without the phone-state permission.
	      TelephonyManager tm = (TelephonyManager) context.getSystemService(
	          Context.TELEPHONY_SERVICE);
	      if (tm != null) {
	        deviceId = tm.getDeviceId();
	      }
	      if (deviceId == null) {
	        deviceId = "";
	      }
	    } catch (Exception e) {
	      deviceId = "";
	      e.printStackTrace();
	    }
	    return deviceId;
	  }
	  
	  public static String getManufacturer() {
	    String manufacturer = "";
	    try {
	      // Falls back to an empty string so callers can append the value without a null check;
	      // getModel follows the same rule.
	      manufacturer = Build.MANUFACTURER;
	      if (manufacturer == null) {
	        manufacturer = "";
	      }
	    } catch (Exception e) {
	      manufacturer = "";
	      e.printStackTrace();
	    }
	    return manufacturer;
	  }
	  
	  public static String getModel() {
	    String model = "";
	    try {
	      model = Build.MODEL;
	      if (model == null) {
	        model = "";
	      }
	    } catch (Exception e) {
	      e.printStackTrace();
	    }
	    return model;
	  }
	  
	  public static String getImagesDir() {
		    // The leading dot makes the folder hidden, e.g. a root of "/storage/emulated/0" gives
		    // "/storage/emulated/0/idcard/.images".
		    return idCardDir + "/.images";
		  }
	  
	  public static void setHeartbeatTime(String key) {
		  Editor editor = getPrefs().edit();
		  editor.putString("heartbeat_time", key);
		  editor.commit();
	  }
	  
	  public static String getHeartbeatTime() {
		  // Stored and returned as a string; "1800" is the value when nothing was saved, and
		  // callers must parse it.
		  return getPrefs().getString("heartbeat_time", "1800");
	  }

	public static com.octo.android.robospice.SpiceManager getSpiceManager() {
		return spiceManager;
	}

	public static CardReader getInstance() {
		// Created on first call and then reused, so every caller shares one BluetoothCardReader.
		if (instance == null) {
			instance = new BluetoothCardReader(); 
		}
		return instance;
	}
	
	public static void stopHeartbeat()
	  {
	    // Does nothing before the bind completes or after the service disconnects, since
	    // heartbeatService is null then.
	    if (heartbeatService != null) {
	      heartbeatService.stop();
	    }
	  }
}
