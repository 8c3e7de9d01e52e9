/*
 * Holds process-wide login state and helpers shared by the login flow. After a successful login
 * the response map is fed through the apply methods, parseUpdateInfo and handleNewNotices. These
 * overwrite the public static flags, decrypt server settings with SoapRequest.secondaryKey, and
 * store or post new notices; the field defaults hold until then. One static WaitingDialog is shown
 * by showProgress and closed by dismissProgress, which the login handler calls on every result.
 * endsWithPunctuation checks a name's last character, and isWeakPassword rejects listed six-digit
 * passwords.
 */
package com.evberia.custinforegist.activity.login;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;

import com.evberia.custinforegist.CommonUtils;
import com.evberia.custinforegist.R;
import com.evberia.custinforegist.activity.main.NewMsgActivity;
import com.evberia.custinforegist.api.ServerConfig;
import com.evberia.custinforegist.api.config.SoapRequest;
import com.evberia.custinforegist.api.model.ContactAddress;
import com.evberia.custinforegist.base.App;
import com.evberia.custinforegist.upload.DeviceInfo2;
import com.evberia.custinforegist.upload.StringUtils2;
import com.evberia.custinforegist.ui.dialog.WaitingDialog;
import com.drarevio.MsgDbAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class LoginHelper {

	public static String menuFlag = "11100000";
	public static String certifyFlag = "1000000";
	public static String cardSwitch = "0";
	public static String iccidInputFlag = "0";
	public static String iccidNoticeFlag = "3";
	public static String inputType = "2";
	public static String defaultUpdateType = "02";
	public static String reservedFlag = "0";
	public static List noticeList = new ArrayList();

	/**
	 * At most one dialog exists at a time; null means none is showing.
	 */
	private static WaitingDialog progressDialog;
	private static final String externalStoragePath = Environment.getExternalStorageDirectory().getPath();
	private static final String ocrPath = externalStoragePath + "/ocr/";
	private static char[] punctuationChars = new char[] { '-', '<', '>', '.', '(', ')', 
		'!', '@', '#', '$', '%', '^', '&', '*', '+', '/', ',', ';', ':', '[', ']', '{', '}', '|', '、' };
	private static String[] punctuationStrs = new String[] { "-", "<", ">", ".", "(", ")", "!", "@", "#", "$", "%", "^", "&", "*", "+",
			"/", ",", ";", ":", "[", "]", "{", "}", "|", "、" };
	public static boolean hasPendingNotice = false;
	public static String pendingNoticeTitle = null;
	public static String pendingNoticeMsg = null;

	private static int notificationId = 1;

	public static void dismissProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			// Clearing the reference lets the next showProgress build a fresh dialog for whatever
			// context it is given.
			progressDialog = null;
		}
	}

	public static void showProgress(Context context, String title, String message) {
		// If a dialog is already up the call does nothing, so its title and text are not replaced.
		if (progressDialog == null) {
			progressDialog = new WaitingDialog(context);
			progressDialog.setDeterminate();
			progressDialog.setTitle(title);
			progressDialog.setInfoText(message);
			// Not cancelable, so only dismissProgress removes it.
			progressDialog.setCancelable(false);
			progressDialog.show();
		}
	}

	/**
	 * Posts one update notification under id 0, cancelling any earlier one first; tapping it opens
	 * UpdateActivity with updateType "01" and the version info. Failures in cancel or notify are
	 * only logged.
	 */
	public static void showUpdateNotification(Context context, String contentTitle, String contentText, ContactAddress version) {
		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification(R.drawable.icon_main, "发现新版本！", System.currentTimeMillis());
		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		Intent notificationIntent = new Intent(context, UpdateActivity.class);
		notificationIntent.putExtra("updateType", "01");
		notificationIntent.putExtra("version", version);
		// Request code 0 makes each call reuse the same PendingIntent, so extras from
		// an earlier version may persist.
		PendingIntent contentIntent = PendingIntent.getActivity(App.getContext(), 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);

		notification.setLatestEventInfo(App.getContext(), contentTitle, contentText, contentIntent);
		try {
			mNotificationManager.cancel(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			mNotificationManager.notify(0, notification);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Reads newNoticeNum, takes that many notices (at most 5) from the title and message strings,
	 * and stores each through MsgDbAdapter. It then posts a notification for each notice when flag
	 * is true, or keeps it as the pending notice when false. Example: newNoticeNum "3" and
	 * newNoticeTitle "a|||b|||c" give three rows and three notifications.
	 */
	public static void handleNewNotices(Context context, Map map, boolean flag) {
		try {
			String[] titleArr = new String[6];
			String[] msgArr = new String[6];

			int size = 0;
			int len = 0;
			String noticeNumStr = (String) map.get("newNoticeNum");

			if (!StringUtils2.isBlank(noticeNumStr)) {
				// A non-numeric count throws here and the outer catch ends the call; a zero or
				// negative count stores nothing.
				len = Integer.parseInt(noticeNumStr);
			}

			if (len > 0) {
				String strTitle = (String) map.get("newNoticeTitle");
				String strMsg = (String) map.get("newNoticeMsg");

				// A single notice uses both strings whole, without splitting on |||.
				if (len == 1) {
					size = 1;
					titleArr[0] = strTitle;
					msgArr[0] = strMsg;
				} else {
					// The cap keeps the loop inside the six-slot arrays; a count of 8 handles only
					// the first 5 pieces.
					if (len > 5) {
						len = 5;
					}

					String[] sArr1 = strTitle.split("\\|\\|\\|");
					String[] sArr2 = strMsg.split("\\|\\|\\|");

					if (sArr1 != null && sArr2 != null) {
						size = len;
						// Both strings must split into at least size pieces; otherwise the index
						// exception reaches the outer catch before any row is stored.
						for (int i = 0; i < size; i++) {
							titleArr[i] = sArr1[i];
							msgArr[i] = sArr2[i];
						}
					}
				}
			}

			if (size == 0) {
				return;
			}

			MsgDbAdapter adapter = null;

			try {
				try {
					adapter = new MsgDbAdapter(context);
					// If the database cannot be opened nothing is stored, and the finally block
					// sees null and skips close.
					if (!adapter.open()) {
						adapter = null;
						return;
					}

					for (int i = 0; i < size; i++) {
						final String title = titleArr[i];
						final String content = msgArr[i];

						long id = MsgDbAdapter.insertMsg(title, content, "1");

						if (flag) {
							String tag = String.valueOf(id);
							// 显示系统通知
							NotificationManager mNotificationManager = (NotificationManager) context
									.getSystemService(Context.NOTIFICATION_SERVICE);
							Notification notification = new Notification(R.drawable.icon_main, "您有新的公告！", System.currentTimeMillis());
							notification.flags |= Notification.FLAG_AUTO_CANCEL;

							Intent notificationIntent = new Intent(App.getContext(), NewMsgActivity.class);
							notificationIntent.putExtra("id", tag);
							notificationIntent.putExtra("title", title);
							notificationIntent.putExtra("msg", content);
							// notificationId is both request code and notification id, so each
							// notice gets its own PendingIntent and notification; the static
							// counter keeps rising across calls.
							PendingIntent contentIntent = PendingIntent.getActivity(App.getContext(), notificationId, notificationIntent, PendingIntent.FLAG_IMMUTABLE);

							notification.setLatestEventInfo(App.getContext(), title, content, contentIntent);
							mNotificationManager.notify(notificationId++, notification);
						} else {
							// Each notice overwrites these fields, so after the loop they hold
							// only the last one.
							hasPendingNotice = true;
							pendingNoticeTitle = title;
							pendingNoticeMsg = content;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} finally {
				if (adapter != null) {
					adapter.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void applyFtpConfig(Map map) {
		try {
			// Each value is decrypted with the current secondaryKey. If one fails, the fields
			// before it keep their new values and the rest keep their old ones.
			ServerConfig.serverHost = CommonUtils.decryptToString((String) map.get("ftpSerIP"), SoapRequest.secondaryKey);
			ServerConfig.serverPort = CommonUtils.decryptToString((String) map.get("ftpSerPort"), SoapRequest.secondaryKey);
			ServerConfig.spareText1 = CommonUtils.decryptToString((String) map.get("ftpSerUser"), SoapRequest.secondaryKey);
			ServerConfig.spareText2 = CommonUtils.decryptToString((String) map.get("ftpSerPass"), SoapRequest.secondaryKey);
			ServerConfig.spareText3 = CommonUtils.decryptToString((String) map.get("upLoadPATH"), SoapRequest.secondaryKey);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns true only when the last character is in punctuationChars; an empty sequence gives
	 * false, and name must not be null.
	 */
	public static boolean endsWithPunctuation(CharSequence name) {
		boolean flag = false;

		if (name.length() > 0) {
			char data = name.charAt(name.length() - 1);

			for (int i = 0; i < punctuationChars.length; i++) {
				if (data == punctuationChars[i]) {
					flag = true;
					break;
				}
			}
		}

		return flag;
	}

	private static String[] weakPasswords = new String[]{"000000", "111111", "222222", "333333", "444444", "555555", "666666", "777777",
		"888888", "999999", "123456", "234567", "345678", "456789", "567890", 
		"012345", "987654", "876543", "765432", "654321", "543210"};

	/**
	 * Exact match against the fixed list of repeated and sequential six-digit strings, so "123456"
	 * gives true and "123457" false; password must not be null.
	 */
	public static boolean isWeakPassword(String password) {
		boolean flag = false;
		
		for (int i = 0; i < weakPasswords.length; i++) {
			if (password.equals(weakPasswords[i])) {
				flag = true;
				break;
			}
		}
		
		return flag;
	}

	/**
	 * Returns update details only when the decrypted server version code parses to a larger number
	 * than the local version name, for example local "1.5" against server "1.6". An equal or lower
	 * code, or any decrypt or parse failure, gives null, which the login handler treats as no
	 * update.
	 */
	public static ContactAddress parseUpdateInfo(Map map) {
		try {
			String newVersionCode = CommonUtils.decryptToString((String) map.get("newVerCode"), SoapRequest.secondaryKey);
			String updateTypeFlag = (String) map.get("force_flag");

			double versionCodeLocal = Double.parseDouble(DeviceInfo2.getVersionName());
			double versionCodeServer = Double.parseDouble(newVersionCode);
			if (versionCodeLocal < versionCodeServer) {
				String newVersionName = CommonUtils.decryptToString((String) map.get("newVerName"), SoapRequest.secondaryKey);
				String newVersionTitle = CommonUtils.decryptToString((String) map.get("newVerTitle"), SoapRequest.secondaryKey);
				String newVersionMsg = CommonUtils.decryptToString((String) map.get("newVerLog"), SoapRequest.secondaryKey);
				String upgradePath = CommonUtils.decryptToString((String) map.get("upgradePATH"), SoapRequest.secondaryKey);
				String updateType = (String) map.get("force_flag");

				// ContactAddress carries the update: postcode holds the title, province the change
				// log, email the version code, phone the name, district the download path and city
				// the force flag.
				ContactAddress info = new ContactAddress();
				info.setPostcode(newVersionTitle);
				info.setProvince(newVersionMsg);
				info.setEmail(newVersionCode);
				info.setPhone(newVersionName);
				info.setDistrict(upgradePath);
				info.setCity(updateType);
				return info;
			} else {
				String upgradePath = CommonUtils.decryptToString((String) map.get("upgradePATH"), SoapRequest.secondaryKey);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	public static void collectGarbage() {
		try {
			// Requests a collection, then blocks the calling thread for about 100 ms.
			System.gc();
			Thread.sleep(100);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void applyMenuFlag(Map data) {
		// A missing or empty value restores the default menu flag.
		menuFlag = (String) data.get("menuFlag");

		if (TextUtils.isEmpty(menuFlag)) {
			menuFlag = "11100000";
		}
	}

	public static void applyCertifyFlag(Map data) {
		certifyFlag = (String) data.get("certifyFlag");

		// A blank value falls back to "1111111", which differs from the field's starting value.
		if (StringUtils2.isBlank(certifyFlag)) {
			certifyFlag = "1111111";
		}
	}

	public static void applyIccidInputFlag(Map data) {
		iccidInputFlag = (String) data.get("inputType_ICCID");

		// A blank value falls back to "3" here, which differs from the field's starting value.
		if (StringUtils2.isBlank(iccidInputFlag)) {
			iccidInputFlag = "3";
		}
	}
	
	public static void applyIccidNoticeFlag(Map data) {
		iccidNoticeFlag = (String) data.get("ICCID_4G_FLAG");
		
		// A blank value falls back to "1", which differs from the field's starting "3".
		if (StringUtils2.isBlank(iccidNoticeFlag)) {
			iccidNoticeFlag = "1";
		}
	}

	
	public static void applyInputType(Map data) {
		// The try means a value that is not a String leaves the previous inputType in place.
		try {
			String str = (String) data.get("inputType");
			
			if (!StringUtils2.isBlank(str)) {
				inputType = str;
			} else {
				inputType = "2";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only logs when an instance is collected; all the state this class keeps is static.
	 */
	@Override
	public final void finalize() {
		System.out.println("Interface finalize...");
	}
}
