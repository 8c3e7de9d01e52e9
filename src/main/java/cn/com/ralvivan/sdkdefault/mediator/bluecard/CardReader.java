/*
 * Drives an identity-card read over NFC. A read method attaches the intent or tag to a CardLink,
 * builds the native nfcnetcomm transport around that link and this reader, and starts a
 * ConnectThread2 that connects to the configured host and port. parseCardData turns a returned
 * frame into an IdentityCard and copies it into the shared identityCard. onReadError and
 * onServerConnectFailed either restart the connect thread or tear down and set an error state. The
 * volatile finished and state flags carry the outcome across threads to waitForResult, which the
 * synchronous reads block on and which returns JSON or an error code.
 */
package cn.com.ralvivan.sdkdefault.mediator.bluecard;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.widget.Toast;

import cn.com.ralvivan.helper.HexUtil;
import cn.com.ralvivan.mediator.INFCardReader;
import cn.com.ralvivan.model.IdentityCard;
import cn.com.ralvivan.model.IdentityCardZ;
import cn.com.ralvivan.sdkdefault.helper.CardDataHelper;

import com.senter.ndk.nfcnetcomm;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CardReader implements INFCardReader {
	/**
	 * Server host and port that ConnectThread2 passes to nfcnetcomm.Connect, so they must be set
	 * before a read starts.
	 */
	String host;
	int port;

	/**
	 * Read by ConnectThread2 and sent with the connect request; each read method refreshes them
	 * from TelephonyManager.
	 */
	String simSerial ="";
	String deviceId ="";

	private String samId = "";

	/**
	 * Link the native transport exchanges data through; each read disconnects and closes it before
	 * attaching the new intent or tag.
	 */
	private CardLink nfcDevice;
	private Context context;
	/**
	 * True while a failed attempt is being restarted; ConnectThread2 then skips onConnectSuccess.
	 */
	boolean retrying = false;
	private Tag tag;
	private Intent intent;

	/**
	 * Written from the connect thread and the parse and failure callbacks, and polled by
	 * waitForResult on the caller's thread, hence volatile. state is -2 while a synchronous read
	 * runs, 0 after a successful parse, 2 after handleCardError gives up and -1 after
	 * onServerConnectFailed gives up.
	 */
	private volatile boolean finished = false;
	private volatile int state = 0;

	/**
	 * One result object reused across reads; parseCardData overwrites its fields and waitForResult
	 * reads them.
	 */
	private IdentityCardZ identityCard = new IdentityCardZ();

	private String jsonResult = "";

	/**
	 * Key name sent with the connect request; set through setKey.
	 */
	String keyName = "";

	/**
	 * Native transport, built lazily by the read methods, then closed and set to null after a
	 * successful parse or when a failure handler gives up.
	 */
	nfcnetcomm socket = null;

	/**
	 * Static, so every CardReader shares it; both failure handlers decrement it and restart only
	 * while it stays at zero or above.
	 */
	private static int retries = 0;

	/**
	 * May be null; each send checks it first.
	 */
	private Handler handler;

	/**
	 * Also resets the static CardDataHelper.counter to 0.
	 */
	public CardReader(Handler h, Context activity) {
		handler = h;
		context = activity;
		nfcDevice = new CardLink();
		CardDataHelper.counter = 0;
	}

	/**
	 * Called last in parseCardData, so waitForResult sees finished only after every other field
	 * has been copied. Flag 0 is Base64.DEFAULT, which wraps the output in lines.
	 */
	private void storeAvatar(byte[] photo) {
		Logger.log("test", "READ_PHOTO_SUCESS");
		identityCard.avatar = photo;
		identityCard.pictureBase64 = Base64.encodeToString(photo, 0);
		finished = true;
		state = 0;
	}

	/**
	 * Checks that the text and photo lengths at bytes 10 to 13, plus the 14-byte header, fit
	 * inside the buffer.
	 */
	private static boolean hasValidSections(byte[] cardInfo) {
		// Both lengths are big-endian 16-bit values. For example, bytes 01 00 at 10 to 11 and 04
		// 00 at 12 to 13 give infolen 256 and photolen 1024, so the buffer needs at least 14 + 256
		// + 1024 = 1294 bytes.
		int infolen = ((cardInfo[9 + 1] & 0xff) << 8) + (cardInfo[9 + 2] & 0xff);
		int photolen = ((cardInfo[9 + 3] & 0xff) << 8) + (cardInfo[9 + 4] & 0xff);
		return infolen >= 0 && photolen >= 0
				&& (long) (9 + 5) + infolen + photolen <= cardInfo.length;
	}

	/**
	 * Checks that a 2-byte length prefix at offset lies inside data and that the length it encodes
	 * fits in the bytes after it. With 20 bytes and offset 10, a length of 8 fits (10 + 2 + 8 =
	 * 20) and 9 does not.
	 */
	private static boolean fieldFits(byte[] data, int offset) {
		if (offset < 0 || offset > data.length - 2) {
			return false;
		}
		int len = HexUtil.bytesToInt(new byte[] { data[offset], data[offset + 1] });
		return len >= 0 && len <= data.length - offset - 2;
	}

	/**
	 * Compares the NDEF action by its literal string, the same value as
	 * NfcAdapter.ACTION_NDEF_DISCOVERED; a null action gives false.
	 */
	public static boolean isNFC(Intent intent) {
		String action = intent.getAction();
		return "android.nfc.action.NDEF_DISCOVERED".equals(action)
				|| NfcAdapter.ACTION_TECH_DISCOVERED.equals(action)
				|| NfcAdapter.ACTION_TAG_DISCOVERED.equals(action);
	}

	/**
	 * The failure handlers use this to restart the connect step; it always returns true.
	 */
	private synchronized boolean startConnect() {
		spawnConnectThread();
		return true;
	}

	/**
	 * Each call starts a new thread, and nothing here stops a thread started earlier.
	 */
	private synchronized void spawnConnectThread() {
		ConnectThread2 connectThread = new ConnectThread2(this);
		connectThread.setName("mconnectThread");
		connectThread.start();
	}

	/**
	 * Asynchronous form: it returns right after starting the connect thread. Unlike the blocking
	 * reads it leaves finished and state as they were, so a later waitForResult may see the
	 * previous read's outcome.
	 */
	public final void readCardWithIntent(Intent intent) {
		String LOG_TAG = "SENTER.STAGE_LOG";
		String instr = "readCardWithIntent";
		Logger.log(LOG_TAG, instr);
		this.retrying = false;
		this.intent = intent;
		this.nfcDevice.disconnect();
		this.nfcDevice.close();
		this.nfcDevice.attachIntent(this.intent);
		Context context = this.context;
		this.simSerial = ((TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE))
				.getSimSerialNumber();
		// A null or empty SIM serial is replaced by a fixed literal, so Connect always gets a
		// non-empty value.
		if (this.simSerial == null || this.simSerial.length() <= 0) {
			this.simSerial = "8986009615159A606708";
		}
		// deviceId may stay null here; ConnectThread2 substitutes its own default.
		Context context3 = this.context;
		this.deviceId = ((TelephonyManager) context3
				.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		// The connect thread needs the transport, as in the synchronous reads below.
		if (this.socket == null) {
			this.socket = new nfcnetcomm(this.nfcDevice, this);
			this.socket.setJNIEnv();
		}

		spawnConnectThread();

	}

	public final void setKey(String key) {
		this.keyName = key;
	}

	/**
	 * Absolute path of the app's private files directory, taken from the application context.
	 */
	public final String getAppFilesPath() {
		return this.context.getApplicationContext().getFilesDir().getAbsolutePath();
	}

	public final void setServerAddress(String ip) {
		this.host = ip;
	}

	public final void setServerPort(int portNumber) {
		this.port = portNumber;
	}

	public final int getServerPort() {
		return this.port;
	}

	public final String getServerAddress() {
		return this.host;
	}

	public final void setTheServer(String ip, int port) {
		setServerAddress(ip);
		setServerPort(port);
	}

	/**
	 * Unwraps and decodes the frame and fills identityCard. In the decoded buffer, bytes 10 to 11
	 * hold the text length and 12 to 13 the photo length. The text starts at 14, the photo follows
	 * it, and an optional trailing block comes after that.
	 */
	public final void parseCardData(byte[] frame, byte[] dn) {
		// Sends 100 before parsing, so the handler gets full progress even when the frame is then
		// rejected.
		sendProgress(100);
		// The link is released first; everything after this works only on the decoded bytes.
		this.nfcDevice.disconnect();
		this.nfcDevice.close();
		byte[] cardInfo = CardDataHelper
				.decodeFrame(CardDataHelper.unwrapFrame(frame));
		String LOG_TAG2 = "SENTER.DEVICE_LOG";
		String str2 = HexUtil.toHexString(cardInfo);
		Logger.log(LOG_TAG2, "all:" + str2);
		// Buffers under 19 bytes are rejected before hasValidSections reads bytes 10 to 13.
		if (cardInfo == null
				|| cardInfo.length < 19
				|| !hasValidSections(cardInfo)) {
			// A malformed frame takes the server-failure path, so once retries run out it ends as
			// state -1, not 2.
			onServerConnectFailed();
		} else {
			// hasValidSections used the same formula, so the copies stay in bounds.
			int infolen = ((cardInfo[9 + 1] & 0xff) << 8) + (cardInfo[9 + 2] & 0xff);
			byte[] infobytes = new byte[infolen];
			System.arraycopy(cardInfo, 9 + 5, infobytes, 0,
					infolen);
			IdentityCard card = CardDataHelper
					.parseIdentityCard(cardInfo);
			// DN comes from the separate dn argument and SAMID from the samId field, not from the
			// frame.
			card.DN = HexUtil.bytesToString(dn);
			card.SAMID = this.samId;
			card.originalBytes = infobytes;
			// Flag 2 is Base64.NO_WRAP, so originalString has no line breaks, unlike
			// pictureBase64.
			card.originalString = Base64.encodeToString(infobytes, 2);
			int photolen = ((cardInfo[9 + 3] & 0xff) << 8)
					+ (cardInfo[9 + 4] & 0xff);
			byte[] photoBytes = new byte[photolen];
			System.arraycopy(cardInfo, (9 + 5) + infolen,
					photoBytes, 0, photolen);
			// checksumlen is the index just past the photo. With infolen 256 and photolen 1024 it
			// is 14 + 256 + 1024 = 1294. The markers then sit at 1295 to 1299, the byte at 1294 is
			// not read, and checkcodeOffset is 1300.
			int checksumlen = ((9 + 5) + infolen) + photolen;
			int checkcodeOffset = (checksumlen + 1) + 5;
			String LOG_TAG3 = "SENTER.DEVICE_LOG";
			String str3 = HexUtil.toHexString(cardInfo);
			Logger.log(LOG_TAG3, "all:" + str3);
			String LOG_TAG4 = "SENTER.DEVICE_LOG";
			String str4 = String.format(
					"checksumlen = %d, cleanCardInfo.length = %d",
					Integer.valueOf(checksumlen),
					Integer.valueOf(cardInfo.length));
			Logger.log(LOG_TAG4, str4);
			// trailing block: five 0xAA bytes precede a checkcode, five 0xBB bytes precede uuid/timetag/signature
			if(cardInfo.length > checksumlen + 5){
				byte[] checkcodeByte;
				int buuidlen;	
				// -86 is 0xAA as a signed byte. The checkcode is a fixed 32 bytes right after the
				// markers, taken only when at least 32 bytes remain.
				if (cardInfo[checksumlen + 1] == -86 && 
						cardInfo[checksumlen + 1 + 1] == -86 && 
						cardInfo[checksumlen + 1 + 2] == -86 && 
						cardInfo[checksumlen + 1 + 3] == -86 && 
						cardInfo[checksumlen + 1 + 4] == -86 &&
						cardInfo.length - checkcodeOffset >= 32) {
					checkcodeByte = new byte[32];
					System.arraycopy(cardInfo, checkcodeOffset, checkcodeByte, 0,
							32);
					String LOG_TAG5 = "SENTER.DEVICE_LOG";
					String str5 = HexUtil.toHexString(
							checkcodeByte);
					Logger.log(LOG_TAG5, "checksum:" + str5);
					// new String decodes with the platform default charset, UTF-8 on Android.
					card.checkcode = new String(checkcodeByte);
					Logger.log("SENTER.DEVICE_LOG",
						new String(checkcodeByte));
				}

				else if (cardInfo[checksumlen + 1] == -69 && 
						cardInfo[checksumlen + 1 + 1] == -69 && 
						cardInfo[checksumlen + 1 + 2] == -69 && 
						cardInfo[checksumlen + 1 + 3] == -69 && 
						cardInfo[checksumlen + 1 + 4] == -69) {
					if (fieldFits(cardInfo, checksumlen + 1 + 5)) {
						buuidlen = HexUtil
								.bytesToInt(new byte[] {  cardInfo[checksumlen + 1 + 5] , cardInfo[checksumlen + 1 + 6] });
						byte[] buuidbytes = new byte[buuidlen];
						System.arraycopy(cardInfo, checksumlen + 1 + 5 + 2,
							buuidbytes, 0, buuidlen);
						String LOG_TAG6 = "SENTER.DEVICE_LOG";
						String str6 = HexUtil.toHexString(buuidbytes);
						Logger.log(LOG_TAG6, "buuid:" + str6);
						String LOG_TAG7 = "SENTER.DEVICE_LOG";
						String str7 = new String(buuidbytes);
						Logger.log(LOG_TAG7, str7);
						card.Uuid = new String(buuidbytes);
						// The next prefix starts after the uuid's 2-byte length and the uuid bytes
						// themselves.
						if (fieldFits(cardInfo, checksumlen + 1 + 5 + 2 + buuidlen)) {
							int btimetaglen = HexUtil
									.bytesToInt(new byte[] {  cardInfo[checksumlen + 1 + 5 + 2 + buuidlen ] , cardInfo[checksumlen + 1 + 5 + 2 + buuidlen + 1]});
							byte[] btimetag = new byte[btimetaglen];
							System
									.arraycopy(
													cardInfo,
													checksumlen + 1 + 5 + 2 + buuidlen + 2,
													btimetag,
													0,
													btimetaglen);
							String LOG_TAG8 = "SENTER.DEVICE_LOG";
							String str8 = HexUtil
									.toHexString(btimetag);
							Logger.log(LOG_TAG8, "btimetag:" + str8);
							String LOG_TAG9 = "SENTER.DEVICE_LOG";
							String str9 = new String(
								btimetag);
							Logger.log(LOG_TAG9, str9);
							card.TimeTag = new String(btimetag);
							if (fieldFits(cardInfo, checksumlen + 1 + 5 + 2 + buuidlen + 2  + btimetaglen)) {
								int bsignstrlen = HexUtil
										.bytesToInt(new byte[]{cardInfo[checksumlen + 1 + 5 + 2 + buuidlen + 2  + btimetaglen ], cardInfo[checksumlen + 1 + 5 + 2 + buuidlen + 2  + btimetaglen + 1]});
								byte[] bsignstr = new byte[bsignstrlen];
								System.arraycopy(cardInfo,
									checksumlen + 1 + 5 + 2 + buuidlen + 2  + btimetaglen + 2,
																	bsignstr, 0, bsignstrlen);
								String LOG_TAG10 = "SENTER.DEVICE_LOG";
								String str10 = HexUtil
										.toHexString(bsignstr);
								Logger.log(LOG_TAG10, "bsignstr:" + str10);
								String LOG_TAG11 = "SENTER.DEVICE_LOG";
								String str11 = new String(bsignstr);
								Logger.log(LOG_TAG11, str11);
								card.SignStr = new String(bsignstr);
							}
						}
					}
				}
			}else{
				card.checkcode = "";
				card.Uuid = "";
				card.TimeTag = "";
				card.SignStr = "";
			}
			// picwlt keeps the photo bytes as they came from the frame, whether or not decoding
			// runs.
			card.picwlt = photoBytes;
			byte[] decodedAvatar = null;
			// With decodePhoto set, the transport expands the photo into a fixed 38862-byte
			// buffer, which BitmapFactory decodes and encodeBitmap re-encodes. This has to happen
			// before the socket is closed and set to null below.
			if (CardDataHelper.decodePhoto) {
				byte[] zpraw = new byte[38862];
				this.socket.getXXX(photoBytes, zpraw);
				decodedAvatar = CardDataHelper.encodeBitmap(
						BitmapFactory.decodeByteArray(zpraw,
								0, zpraw.length));
			}

			Logger.log("test", "READ_CARD_SUCCESS");
			identityCard.cardNo = card.number;
			identityCard.name = card.name;
			identityCard.sex = card.sex;
			identityCard.ethnicity = card.ehtnic;
			identityCard.address = card.address;
			identityCard.authority = card.signedBy;
			identityCard.originalBytes = card.originalBytes;
			identityCard.originalString = card.originalString;
			identityCard.checkcode = card.checkcode;
			identityCard.picwlt = card.picwlt;
			identityCard.Uuid = card.Uuid;
			identityCard.TimeTag = card.TimeTag;
			identityCard.SignStr = card.SignStr;
			identityCard.enname = card.enname;
			identityCard.version = card.version;
			identityCard.type = card.type;
			identityCard.passnumber = card.passnumber;
			identityCard.numberofissue = card.numberofissue;
			String startDate = card.startDate;
			identityCard.birth = card.birthday;
			card.endDate.contains("长期");
			// period is the start date, a hyphen and the end date, with no reformatting.
			identityCard.period = startDate
					+ "-" + card.endDate;
			identityCard.dn = card.DN;
			identityCard.SAMID = card.SAMID;
			// After a success the transport is released, so the next read builds a new nfcnetcomm.
			this.retrying = false;
			if (this.socket != null) {
				this.socket.Close();
				this.socket = null;
			}
			// Without photo decoding the avatar is a 1024-byte zero array, not null, so the JSON
			// avatar array is still filled.
			if (!CardDataHelper.decodePhoto) {
				byte[] avatar = new byte[1024];
				Arrays.fill(avatar,(byte) 0);
				storeAvatar(avatar);
			} else {
				storeAvatar(decodedAvatar);
			}
			// The caller's handler gets the card, as the Bluetooth reader's callback does.
			if (this.handler != null) {
				// Sent after storeAvatar, so finished is already true when the handler gets what
				// 30000003 with the parsed IdentityCard as obj.
				this.handler.obtainMessage(30000003, card).sendToTarget();
			}
		}

	}

	/**
	 * Routes NFC intents to the current activity while it is in front. The constructor's context
	 * must be an Activity or the cast fails, and enableForegroundDispatch must run on the main
	 * thread while that activity is resumed. It shows a toast and returns false when there is no
	 * NFC service or the adapter is missing or off.
	 */
	public final boolean EnableSystemNFCMessage() {
		Context context = this.context;
		if (context.getSystemService(Context.NFC_SERVICE) == null) {
			Toast.makeText(this.context, "手机不支持NFC!", Toast.LENGTH_LONG).show();
			return false;
		}
		NfcAdapter adapter = NfcAdapter
				.getDefaultAdapter(this.context);
		if (adapter == null || !adapter.isEnabled()) {
			Toast.makeText(this.context, "请打开NFC!", Toast.LENGTH_LONG).show();
			return false;
		}
		// The PendingIntent reopens the same activity class with SINGLE_TOP, so a scanned tag
		// reaches the running instance instead of a new one.
		Intent intent = new Intent(this.context, this.context.getClass());
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent pendingIntent = PendingIntent.getActivity(this.context,
				0, intent, 0);
		IntentFilter[] intentFilterArr = new IntentFilter[0];
		if (adapter == null) {
			return false;
		}
		adapter.enableForegroundDispatch((Activity) this.context,
				pendingIntent, intentFilterArr, null);
		return true;
	}

	/**
	 * Undoes EnableSystemNFCMessage; it does nothing when the adapter is missing or off.
	 */
	public final void DisableSystemNFCMessage() {
		NfcAdapter adapter = NfcAdapter
				.getDefaultAdapter(this.context);
		if (adapter != null && adapter.isEnabled()) {
			adapter.disableForegroundDispatch((Activity) this.context);
		}
	}

	/**
	 * Posts the progress value as obj with what 0x1312D02, which is 20000002 in decimal; it is
	 * dropped when there is no handler.
	 */
	public final void sendProgress(int progress) {
		Message msg = new Message();
		msg.what = 0x1312D02;
		msg.obj = progress;
		if (this.handler != null) {
			this.handler.sendMessage(msg);
		}
	}

	/**
	 * Polls every 250 ms. It returns "2", "5" or "-1" as soon as the state shows one of them.
	 * After 200 polls, about 50 s, it runs the error path and returns "3". Otherwise it returns the
	 * JSON result, or the state code if the state is nonzero.
	 */
	public final String waitForResult() {
		String str = "";
		int i = 0;
		while (true) {
			// Checked before sleeping, so a read that has already finished returns without delay.
			if (this.finished) {
				break;
			}
			SystemClock.sleep(250);

			String LOG_TAG = "SENTER.STAGE_LOG";
			String instr = " iStateRet: " + this.state;
			Logger.log(LOG_TAG, instr);
			// 2 and -1 are the states the failure handlers leave when they give up. The -2 set by
			// the blocking reads matches none of these, so the loop keeps polling.
			if (this.state == 2 || this.state == 5 || this.state == -1) {
				String LOG_TAG2 = "SENTER.DEVICE_LOG";
				String instr2 = String.format("iStateRet = %d", this.state);
				Logger.log(LOG_TAG2, instr2);
				str = String.format("%d", this.state);
				return str;
			}
			// This triggers on poll 201. handleCardError may restart the connect thread, but the
			// method still returns 3 without waiting for it.
			if (++i > 200) {
				String LOG_TAG3 = "SENTER.DEVICE_LOG";
				String instr3 = String.format("网络超时 > 100");
				Logger.log(LOG_TAG3, instr3);
				handleCardError();
				str = String.format("%d", 3);
				return str;
			}
		}
		String LOG_TAG4 = "SENTER.STAGE_LOG";
		String instr4 = " iStateRet: " + this.state;
		Logger.log(LOG_TAG4, instr4);
		// The returned code is read after handleCardError runs, so when retries are exhausted it
		// reports 2.
		if (this.state != 0) {
			String LOG_TAG5 = "SENTER.DEVICE_LOG";
			String instr5 = String.format("iStateRet!=0 = %d", this.state);
			Logger.log(LOG_TAG5, instr5);
			handleCardError();
			str = String.format("%d", this.state);
		} else {
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("address", this.identityCard.address);
				JSONArray jSONArray = new JSONArray();
				// put(byte) widens to put(int), so each avatar byte becomes a signed int from -128
				// to 127, the same as the explicit casts used for originalBytes and picwlt.
				if (this.identityCard.avatar != null) {
					int length = this.identityCard.avatar.length;
					for (int i3 = 0; i3 < length; i3++) {
						jSONArray.put(this.identityCard.avatar[i3]);
					}
				}
				jsonObject.put("avatar", jSONArray);
				jsonObject.put("birth", this.identityCard.birth.trim());
				jsonObject.put("cardNo", this.identityCard.cardNo.trim());
				jsonObject.put("dn", this.identityCard.dn.trim());
				jsonObject.put("ethnicity",
						this.identityCard.ethnicity.trim());
				jsonObject.put("name", this.identityCard.name.trim());
				jsonObject.put("period", this.identityCard.period.trim());
				jsonObject.put("SAMID", this.identityCard.SAMID);
				jsonObject.put("sex", this.identityCard.sex.trim());
				jsonObject.put("authority", this.identityCard.authority.trim());
				jsonObject.put("pictureBase64",
						this.identityCard.pictureBase64);
				// Types other than "I", "J" and the empty string add no enname, version or type
				// keys; "J" also adds passnumber and numberofissue.
				switch( identityCard.type ){
				 case "I":
					  jsonObject.put("enname", this.identityCard.enname.trim());
				      jsonObject.put("version", this.identityCard.version.trim());
				      jsonObject.put("type", this.identityCard.type.trim());
				      break;
				 case "J":
				      jsonObject.put("enname", "");
				      jsonObject.put("version", "");
				      jsonObject.put("passnumber", this.identityCard.passnumber);
				      jsonObject.put("numberofissue", this.identityCard.numberofissue);
				      Logger.log("getcardinfo", "getcardinfo");
				      Logger.log("passnumber", this.identityCard.passnumber);
				      Logger.log("numberofissue", this.identityCard.numberofissue);
				      jsonObject.put("type", this.identityCard.type.trim());
				      break;
				 case "":
				      jsonObject.put("enname", "");
				      jsonObject.put("version", "");
				      jsonObject.put("type", "");
				      break;
				}
				JSONArray jSONArray1 = new JSONArray();
				if (this.identityCard.originalBytes != null) {
					int length1 = this.identityCard.originalBytes.length;
					for (int i4 = 0; i4 < length1; i4++) {
						jSONArray1.put((int) this.identityCard.originalBytes[i4]);
					}
				}
					jsonObject.put("originalBytes", jSONArray1);
					jsonObject.put("originalString",
						this.identityCard.originalString);
				jsonObject.put("checkcode", this.identityCard.checkcode);
				jsonObject.put("Uuid", this.identityCard.Uuid);
				jsonObject.put("TimeTag", this.identityCard.TimeTag);
				jsonObject.put("SignStr", this.identityCard.SignStr);
				JSONArray jSONArray2 = new JSONArray();
				if (this.identityCard.picwlt != null) {
					int length2 = this.identityCard.picwlt.length;
					for (int i5 = 0; i5 < length2; i5++) {
						jSONArray2.put((int) this.identityCard.picwlt[i5]);
					}
				}
				jsonObject.put("picwlt", jSONArray2);
				this.jsonResult = jsonObject.toString();
				str = this.jsonResult;
			} catch (JSONException e) {
				Logger.log("senter", e.toString());
				Logger.log("senter", "JSONException");
				String LOG_TAG6 = "SENTER.STAGE_LOG";
				String instr6 = this.jsonResult;
				Logger.log(LOG_TAG6, instr6);
				str = "4";
			}
		}
		return str;
	}

	/**
	 * Shared failure path for a read error and the timeout. While the static retries counter stays
	 * at zero or above, it marks retrying and starts a new connect thread. Otherwise it closes the
	 * link and transport and sets state 2 with finished false, which ends the wait loop in
	 * waitForResult.
	 */
	private void handleCardError() {
		String LOG_TAG = "SENTER.STAGE_LOG";
		String str = "CARD_ERROR读卡出现错误重试！";
		Logger.log(LOG_TAG, str);

		retries--;
		if (retries >= 0) {
			this.retrying = true;
			startConnect();
			return;
		}
		Logger.log("SENTER.STAGE_LOG", "close nfc start！");
		this.nfcDevice.disconnect();
		this.nfcDevice.close();
		Logger.log("SENTER.STAGE_LOG", "close nfc ok！");
		if (this.socket != null) {
			Logger.log("SENTER.STAGE_LOG", "close socketthread！");
			this.socket.Close();
			Logger.log("SENTER.STAGE_LOG", "colse socketthread ok！");
			this.socket = null;
		}
		this.retrying = false;
		this.finished = false;
		this.state = 2;
	}

	/**
	 * Keeps the socket reference; the read methods build a new transport only when socket is null.
	 */
	public final void releaseNfc() {
		if (this.socket != null) {
			this.socket.ReleaseJNIEnv();
		}
	}

	/**
	 * Same restart rule as handleCardError, but on giving up it sets state -1. ConnectThread2
	 * calls it, and so does parseCardData for a bad frame.
	 */
	public final void onServerConnectFailed() {
		retries--;
		String LOG_TAG = "SENTER.STAGE_LOG";
		String str = "SERVER_CANNOT_CONNECT读卡出现错误重试！";
		Logger.log(LOG_TAG, str);
		if (retries >= 0) {
			this.retrying = true;
			startConnect();
			return;
		}
		this.nfcDevice.disconnect();
		this.nfcDevice.close();
		if (this.socket != null) {
			this.socket.Close();
			this.socket = null;
		}
		this.retrying = false;
		this.finished = false;
		this.state = -1;
	}

	/**
	 * ConnectThread2 calls this after a connect that was not a retry; it has no body here.
	 */
	public final void onConnectSuccess() {
	}

	public final void onReadError() {
		handleCardError();
	}

	/**
	 * Blocking form: finished is cleared and state set to -2 before the thread starts, so
	 * waitForResult cannot see the previous outcome. It then blocks the calling thread for up to
	 * about 50 s.
	 */
	public final String readCardWithIntent_Sync(Intent intent) {
		this.finished = false;
		this.state = -2;
		String LOG_TAG = "SENTER.STAGE_LOG";
		String instr = "readCardWithIntent";
		Logger.log(LOG_TAG, instr);
		this.retrying = false;
		this.intent = intent;
		this.nfcDevice.disconnect();
		this.nfcDevice.close();
		this.nfcDevice.attachIntent(this.intent);
		Context context = this.context;
		this.simSerial = ((TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE))
				.getSimSerialNumber();
		if (this.simSerial == null || this.simSerial.length() <= 0) {
			this.simSerial = "8986009615159A606708";
		}

		Context context3 = this.context;
		this.deviceId = ((TelephonyManager) context3
				.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		// The transport is built once and reused until a success or a final failure sets it to
		// null.
		if (this.socket == null) {
			String LOG_TAG2 = "SENTER.STAGE_LOG";
			String instr3 = "nfc init";
			Logger.log(LOG_TAG2, instr3);
			SystemClock.sleep(10);
			this.socket = new nfcnetcomm(this.nfcDevice, this);
			this.socket.setJNIEnv();
			String LOG_TAG3 = "SENTER.STAGE_LOG";
			String instr4 = "nfc init ok";
			Logger.log(LOG_TAG3, instr4);
		}
		spawnConnectThread();

		return waitForResult();
	}

	/**
	 * Same as readCardWithIntent_Sync, but it attaches a Tag instead of an Intent.
	 */
	public final String readCardFromTag(Tag tag) {
		this.finished = false;
		this.state = -2;
		String LOG_TAG = "SENTER.STAGE_LOG";
		String instr = "readCardWithIntent";
		Logger.log(LOG_TAG, instr);
		this.retrying = false;
		this.tag = tag;
		this.nfcDevice.disconnect();
		this.nfcDevice.close();
		this.nfcDevice.attachTag(this.tag);
		Context context = this.context;
		this.simSerial = ((TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE))
				.getSimSerialNumber();
		if (this.simSerial == null || this.simSerial.length() <= 0) {
			this.simSerial = "8986009615159A606708";
		}

		Context context3 = this.context;
		this.deviceId = ((TelephonyManager) context3
				.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		if (this.socket == null) {
			String LOG_TAG2 = "SENTER.STAGE_LOG";
			String instr3 = "nfc init";
			Logger.log(LOG_TAG2, instr3);
			SystemClock.sleep(10);
			this.socket = new nfcnetcomm(this.nfcDevice, this);
			this.socket.setJNIEnv();
			String LOG_TAG3 = "SENTER.STAGE_LOG";
			String instr4 = "nfc init ok";
			Logger.log(LOG_TAG3, instr4);
		}
		spawnConnectThread();

		return waitForResult();
	}
}
