/*
 * Singleton reader client that reads an identity card from an NFC-B tag by sending commands and
 * passing each reply to the inherited handleDataWithCB. readCardWithIntent is the entry: it takes
 * the tag from an ACTION_TECH_DISCOVERED intent, firePreExecute connects and logs in, and
 * notifyResult is called with the outcome. doInBackground sends a command and uses the status
 * handleDataWithCB returns to decide whether to send an empty follow-up, schedule reconnectTask,
 * or run the Base64 command list. returnData closes the tag before handing the result to the base
 * class. enableDispatch and disableDispatch expect an Activity as context.
 */
package com.cyrelio.sdk.nfc;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.TagLostException;
import android.nfc.tech.NfcB;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.cyrelio.sdk.IDCardItem;
import com.cyrelio.sdk.KaerReadClient;
import com.cyrelio.sdk.utils.Base64;
import com.cyrelio.sdk.utils.ByteUtils;
import com.cyrelio.sdk.utils.LogUtils;

import java.io.IOException;
import java.util.Arrays;

public class NfcReadClient extends KaerReadClient {

	private NfcAdapter adapter;
	private PendingIntent dispatchIntent;

	/**
	 * Foreground dispatch is limited to ACTION_TECH_DISCOVERED intents for tags that expose NfcB.
	 */
	private IntentFilter techFilter = new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED);
	private IntentFilter[] techFilters = new IntentFilter[] { techFilter };

	private String[][] techLists = new String[][] { new String[] { NfcB.class.getName() } };
	
	NfcB tagB;
	/**
	 * When true, sendCommand appends one zero byte to every reply; readCardWithIntent sets it from
	 * the device manufacturer.
	 */
	private boolean needsPadding;

	/**
	 * Gates scheduling of reconnectTask after status 5; readCardWithIntent overwrites it on each
	 * call, so setTagNeedReconnect holds only until then.
	 */
	private boolean reconnectEnabled = true;

	/**
	 * Set after the status 5 exchange and cleared by removeCallbacks or at the start of the next
	 * doInBackground.
	 */
	boolean pendingRead;
	private static NfcReadClient instance;

	private NfcReadClient() {
	}

	/**
	 * Lazily creates the instance that init hands to the base class.
	 */
	public static NfcReadClient getInstance() {
		if (instance == null) {
			instance = new NfcReadClient();
		}
		return instance;
	}

	@Override
	protected int checkConAvailable() {
		return 240;
	}

	/**
	 * 初始化，默认使用网络代理
	 * 
	 * @param context
	 *            上下文
	 * @param appId
	 *            接入标识
	 * @param appType
	 *            接入标识
	 * @param appKey
	 *            接入标识
	 */
	public int init(Context context, String appId, int appType, String appKey,
			String logkey) {
		return init(context, appId, appType, appKey, logkey, true);
	}

	/**
	 * 初始化
	 * 
	 * @param context
	 *            上下文
	 * @param appId
	 *            接入标识
	 * @param appType
	 *            接入标识
	 * @param appKey
	 *            接入标识
	 * @param isProxy
	 *            网络代理设置
	 */
	public int init(Context context, String appId, int appType, String appKey,
			String logkey, boolean isProxy) {
		return super.init(instance, context, appId, appType, appKey, logkey,
				isProxy);
	}

	@Override
	protected String getReaderVersion() {
		return "";
	}

	@Override
	protected String getReaderMac() {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// The telephony device identifier serves as the reader MAC; on Android this call needs the
		// phone-state permission.
		return tm.getDeviceId();
	}

	@Override
	protected String getSoftVersion() {
		return "";
	}

	@Override
	protected void doInBackground(byte[] cmd) {
		// TagLostException extends IOException, so its catch has to precede the IOException one
		// for a lost tag to give 209 rather than 3.
		try {
			pendingRead = false;
			byte[] result = sendCommand(cmd);
			if (result != null) {
				int preStatus = handleDataWithCB(getCommandB(result),
						 result);
				// Status 3 sends one empty command and handles its reply; status 5 does the same,
				// then schedules reconnectTask 60 ms later when enabled.
				if (preStatus == 3) {
					result = sendCommand(new byte[] {});
					preStatus = handleDataWithCB(getCommandB(result),
							 result);
				}else if(preStatus ==5){
					result = sendCommand(new byte[] {});
					preStatus = handleDataWithCB(getCommandB(result),
							 result);
					pendingRead = true;
					if (reconnectEnabled)
						getHanlder().postDelayed(reconnectTask, 60);
				}else if (preStatus == 7) {
					removeCallbacks();
					// The command list runs only when the reply matches cmd_correct byte for byte.
					if (Arrays.equals(cmd_correct, result)) {
						for (int i = 0; i < nCmdArr.length; i++) {
							result = sendCommand(Base64.decode(nCmdArr[i]));
							byte[] nComd = Base64.decode(nCmdArr[i]);
							// For commands starting 0x80 0xB0 the last byte is the expected data
							// length and the reply must be 3 bytes longer, for example 0x10 needs
							// 19 bytes; one retry is made before ending with 209.
							if (nComd[0]==(byte) 0x80 && nComd[1]==(byte) 0xB0) {
								if ((int)(nComd[nComd.length-1] + 3) != result.length) {
									result = sendCommand(nComd);
									LogUtils.w("重复一次命令");
									if ((int)(nComd[nComd.length-1] + 3) != result.length) {
										LogUtils.e("第二次数据不正确");
										readResult(209, null);
										break;
									}
								}
							}
							preStatus = handleDataWithCB(getCommandB(result), result);
							// The handler returning the list length plus 7 ends the loop before
							// all commands are sent.
							if (preStatus == nCmdArr.length + 7) {
								break;
							}
						}
					}
				}
			}
		} catch (TagLostException e) {
			e.printStackTrace();
			LogUtils.e("lost tag");
			readResult(209, null);
		} catch (IOException e) {
			e.printStackTrace();
			readResult(3, null);
		} catch (NullPointerException e) {
			e.printStackTrace();
			readResult(209, null);
		} catch (Exception e) {
			e.printStackTrace();
			readResult(209, null);
		}
	}

	private byte[] sendCommand(byte[] cmd) throws IOException {
		byte[] result = null;
		LogUtils.i("cmd "+ByteUtils.formatData(cmd));
		result = tagB.transceive(cmd);
		LogUtils.i("result "+ByteUtils.formatData(result));
		if(result!=null){
			if(needsPadding){
				// The extra last byte is zero because Java zero-fills new arrays.
				byte[] buf = new byte[result.length+1];
				System.arraycopy(result, 0, buf, 0, result.length);
				result = buf;
			}
		}
		return result;
	}

	/**
	 * 自动判断是否需要重新连接
	 */
	Runnable reconnectTask = new Runnable() {

		@Override
		public void run() {
			// Cancelling first keeps one run from leaving another queued; reconnection happens
			// only when the base class STATE is not Connected.
			removeCallbacks();
			if (STATE != Connected) {
				reconnect();
			}
		}
	};

	/**
	 * Reopens the link to the card; a card that cannot be reached ends the read as lost (209).
	 */
	private void reconnect() {
		try {
			if (tagB != null) {
				// Closing before connecting makes the link start fresh.
				tagB.close();
				tagB.connect();
			}
		} catch (IOException e) {
			readResult(209, null);
		}
	}

	/**
	 * Returns 0 after connecting and logging in, with retIDCard set to code 2 and the latch
	 * launched; a nonzero base status is returned as is and drops tagB; a missing tag or failed
	 * connect gives 213.
	 */
	private int firePreExecute() {
		int ret = checkReadClientStatus();
		if (ret == 0) {
			if (tagB != null) {
				try {
					tagB.connect();
					if (tagB.isConnected()) {
						clientLogin(account, password);
						retIDCard = new IDCardItem(2);
						launchLatch();
						return 0;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			tagB = null;
			return ret;
		}
		// 标签不可用或连接失败
		return 213;
	}

	/**
	 * 检查NFC是否可用并已开启
	 */
	public boolean checkNfcEnable(Context context) {
		boolean bRet = false;
		// Refreshes the adapter field, which enableDispatch and disableDispatch then use.
		adapter = NfcAdapter.getDefaultAdapter(context);
		if (adapter != null) {
			bRet = adapter.isEnabled();
		}
		return bRet;
	}

	public boolean enableDispatch(Context context) {
		boolean bRet = checkNfcEnable(context);
		// The PendingIntent reopens the same activity class with SINGLE_TOP, so a discovered tag
		// reaches the running activity.
		dispatchIntent = PendingIntent.getActivity(
				context,
				0,
				new Intent(context, context.getClass())
						.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
		if (bRet) {
			adapter.enableForegroundDispatch((Activity) context,
					dispatchIntent, techFilters, techLists);
		}
		return bRet;
	}

	public boolean disableDispatch(Context context) {
		boolean bRet = checkNfcEnable(context);
		if (bRet) {
			adapter.disableForegroundDispatch((Activity) context);
		}
		// Cleared even when NFC is off or unavailable.
		readFlag = false;
		return bRet;
	}

	@Override
	protected int getReaderType() {
		return 0;
	}

	@Override
	protected void returnData(IDCardItem result) {
		// Any code other than 1 drops the tag reference without closing it; with code 1 a
		// connected tag is closed before the base class gets the result.
		if (result.retCode != 1) {
			tagB = null;
		}
		if (tagB != null && tagB.isConnected()) {
			try {
				tagB.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		super.returnData(result);
	}

	public IDCardItem readCardWithIntent(Intent intent) {
		String readAction = intent.getAction();
		retIDCard = null;
		String manuFac = Build.MANUFACTURER;
		// The manufacturer string decides both padding and automatic reconnection.
		needsPadding = "Dralero".equals(manuFac) || "basewin".equals(manuFac);
		reconnectEnabled = !("Dralero".equals(manuFac) || "weipass".equals(manuFac) || "basewin"
				.equals(manuFac));
		if (NfcAdapter.ACTION_TECH_DISCOVERED.equals(readAction)) {

			Tag tag = (Tag) intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);

			String[] techList = tag.getTechList();

			// Code 211 does not stop the read: NfcB.get returns null for such a tag, so
			// firePreExecute's nonzero result replaces it.
			if (!Arrays.asList(techList).contains("android.nfc.tech.NfcB")) {
				retIDCard = new IDCardItem(211);
			}
			tagB = NfcB.get(tag);
			int preStatus = firePreExecute();
			if (preStatus != 0) {
				retIDCard = new IDCardItem(preStatus);
			}

			notifyResult(retIDCard);
		} else {
			// Any other intent action gives code 210 without touching the tag.
			retIDCard = new IDCardItem(210);
		}
		return retIDCard;
	}

	public void removeCallbacks() {
		try {
			// If getHanlder throws, the error is only printed and pendingRead stays as it was.
			getHanlder().removeCallbacks(reconnectTask);
			pendingRead = false;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setTagNeedReconnect(boolean needReconnect) {
		this.reconnectEnabled = needReconnect;
	}
}
