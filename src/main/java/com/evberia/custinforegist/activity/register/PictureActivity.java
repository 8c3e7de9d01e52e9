/*
 * Drives the certificate step of number registration: the operator fills in the certificate name
 * and number from a photo with OCR, or by reading the card over the built-in reader, a paired
 * Bluetooth reader or NFC, then adds optional contact details and moves on. onCreate takes the
 * IdentityCard parcel and the flags from the launching intent, wires the views and builds one NFC
 * reader object per vendor. The read-card button picks a path from the stored last read method and
 * connect factory, and each vendor's callback serves both its Bluetooth and its NFC reader.
 * nfcMode, intentHandled and stopped are shared flags that gate onNewIntent and the NFC teardown
 * in handleReadMessage. The next-step button validates the fields, then either starts a
 * verification request or forwards the same intent, with the card attached, to one of three
 * follow-up activities.
 */
package com.evberia.custinforegist.activity.register;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evberia.custinforegist.CommonUtils;
import com.evberia.custinforegist.R;
import com.evberia.custinforegist.activity.BaseActivity;
import com.evberia.custinforegist.activity.login.ChooseReadMethodActivity;
import com.evberia.custinforegist.activity.login.LoginHelper;
import com.evberia.custinforegist.activity.main.HelpDesActivity;
import com.evberia.custinforegist.api.config.CallGztRequest;
import com.evberia.custinforegist.api.config.CheckTelCountRequest;
import com.evberia.custinforegist.api.config.SoapRequest;
import com.evberia.custinforegist.api.config.UpdateReadCardTimesRequest;
import com.evberia.custinforegist.api.model.ConnectFactory;
import com.evberia.custinforegist.api.model.IdentityCard;
import com.evberia.custinforegist.base.App;
import com.evberia.custinforegist.ui.dialog.LoadingDialog;
import com.evberia.custinforegist.upload.ClickThrottle;
import com.evberia.custinforegist.upload.DeviceInfo2;
import com.evberia.custinforegist.upload.StringUtils2;
import com.cyrelio.sdk.utils.LogUtils;
import com.zalratec.device.Reader;
import com.zalratec.device.ReaderDevice;
import com.bluetooth.picker.BluetoothCardReader2;
import com.bluetooth.picker.BluetoothPickerDialog;
import com.bluetooth.picker.BluetoothReader2;
import com.bluetooth.picker.NfcCardReader;
import com.zalratec.vendor.picker.NfcReader;
import com.bluetooth.picker.ReaderManager;
import com.bluetooth.picker.SunriseNfcReader;
import com.bluetooth.picker.SunriseReaderWrapper;
import com.renletro.reader.ReaderManagerService;

import java.io.File;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

import scan.idcard.reg.CameraActitivy;
import scan.idcard.reg.PreferencesBCR;

import senter.bluetooth.STBluetoothCardReader;
import senter.nfc.STnfcCardReader;

/**
 * 证件信息录入：拍照或读卡获取证件信息
 */
public class PictureActivity extends BaseActivity implements View.OnClickListener {

	private TextView titleText;
	private TextView statusText;
	private ImageView statusImage;
	private TextView telText;
	EditText nameEdit;
	TextView idNoText;
	EditText contactNameEdit;
	EditText contactPhoneEdit;
	EditText contactAddressEdit;

	ImageView nameTipImage;
	ImageView idNoTipImage;
	ImageView contactNameTipImage;
	ImageView contactPhoneTipImage;
	ImageView contactAddressTipImage;
	/**
	 * Parcel from the launching intent, used in place. Besides the certificate data, this screen
	 * uses its photoFront slot as the phone number, agency and validFrom for the full and
	 * compressed photo paths, and photoBack, addressCode and serialNumber for the contact name,
	 * phone and address.
	 */
	IdentityCard identityCard;
	private String typeFlag;
	String uploadType;
	/**
	 * Filled once in onCreate by getLocalIpAddress and passed on as the "ip" extra when the screen
	 * forwards without verification.
	 */
	String ipAddress; // 设备本地IP
	String communicaId;
	String reservedText;
	CallGztRequest verifyIdentityRequest; // 身份证认证请求
	CheckTelCountRequest verifyPhoneRequest; // 身份证号码认证请求
	/**
	 * Receives the results of the two verification requests started from btn_nextStep (what 16 and
	 * 5). onDestroy clears its pending messages and then drops it.
	 */
	Handler requestHandler = new PictureHandler(this);
	String titleFlag;
	ImageView bptfImage;
	/**
	 * Built in onCreate and shown by btn_readCardMethod only while the reader reports itself
	 * available.
	 */
	private BluetoothPickerDialog readMethodDialog;
	BluetoothCardReader2 xinTongReader;
	BluetoothReader2 kaerReader;
	/**
	 * Static, so the last device id outlives this activity instance. connectLastDevice sets it
	 * from the stored factory, and reportReadTimes sends it with the counters.
	 */
	private static String deviceId = null;
	/**
	 * reportReadTimes sends these two counters, and it skips the request while readTimes is 0.
	 */
	int readTimes;  //接口总次数
	int successTimes; //成功次数
	STBluetoothCardReader yiShuReader; //亿数蓝牙
	SunriseReaderWrapper senReader; //森锐蓝牙阅读器
	ReaderDevice sanYuanReader; // 三元达蓝牙阅读器

	SunriseNfcReader sunriseNfcReader; //森锐NFC阅读器
	NfcCardReader xinTongNfcHelper; //信通NFC阅读器
	STnfcCardReader yiShuNfcReader; //亿数NFC阅读器
	NfcReader kaerNfcReader; //卡尔NFC阅读器

	/**
	 * Turned on when the NFC path is chosen, and onNewIntent reads tags only while it is true. The
	 * Bluetooth paths switch the NFC readers off before they clear it.
	 */
	private boolean nfcMode = false; //NFC读取模式

	/**
	 * Written with its full name because the simple name NfcReader already refers to the imported
	 * class behind kaerNfcReader.
	 */
	public com.bluetooth.nfc.NfcReader sanYuanNfcReader;
	
	/**
	 * Set once a tag intent is accepted, so later intents are ignored until handleReadMessage
	 * clears it at the end of a read.
	 */
	boolean intentHandled = false;
	
	/**
	 * True from onStop until the next onStart. While it is set, handleReadMessage leaves the NFC
	 * readers as they are.
	 */
	boolean stopped = false;
	
	/** 信通读卡回调 */
	private IdentityCardHandler xinTongCallback = new IdentityCardHandler(this); 
	
	/** 森锐读卡回调 */
	private IdentityCardZHandler senCallback = new IdentityCardZHandler(this); 
	
	/** 亿数读卡回调 */
	private IdCardReadHandler yiShuCallback = new IdCardReadHandler(this); 
	
	/** 三元达读卡回调 */
	private PictureActivityHandler sanYuanCallback = new PictureActivityHandler(this); 
	
	/** 卡尔读卡回调 */
	private Handler kaerCallback = new IdCardHandler(this); 

	/**
	 * Handler holding this activity through ReaderErrorHandler; it is package-visible for the
	 * helper classes that take this activity.
	 */
	Handler readResultHandler = new ReaderErrorHandler(this);

	/**
	 * 对字符串做替换处理，替换结果未被使用，返回原字符串
	 */
	static String stripCharCodes(String s) {
		try {
			if (s != null) {
				for (int i = 0; i < 26; ++i) {
					s.replace(String.format("%d", i + 97), "");
				}
				s.replace("(", "");
				s.replace(")", "");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return s;
	}

	/**
	 * 字节数组转大写十六进制字符串
	 */
	static String bytesToHexString(byte[] bytes) {
		// Each byte is masked with 0xff so negative bytes become 00 to ff, and single-digit
		// results get a leading zero. For example {0x0A, (byte) 0xFF} builds "0a" then "ff" and
		// returns "0AFF". An empty array returns an empty string.
		String result = "";
		for (int i = 0; i < bytes.length; i++) {
			String hex = Integer.toHexString(bytes[i] & 0xff);
			if (hex.length() == 1) {
				result = result + "0" + hex;
			} else {
				result = result + hex;
			}
		}
		return result.toUpperCase();
	}

	/**
	 * 读取身份证
	 */
	final void readIdCard() {
		// Only card type "01" can be read. Any other type shows the message and returns before a
		// dialog opens.
		if (!"01".equals(identityCard.getCardTypeCode())) {
			App.showMessage(this, "仅支持拍照二代身份证！");
			return;
		}
		LoadingDialog.show(this, "证件读取中,请耐心等待...", new CancelDialogListener());
		// The read runs inside App, and its outcome comes back through CardReadCallback, which
		// holds this activity. Cancelling the loading dialog goes to CancelDialogListener.
		App.getInstance().startRead(new CardReadCallback(this));
		View confirmBtn = findViewById(R.id.btn_readcard);
		// Re-enabled straight after the read is started, because the result arrives later and
		// asynchronously through the callback.
		confirmBtn.setEnabled(true);
	}
	
	/**
	 * 显示读卡失败原因
	 * @param msg
	 */
	void showReadError(Message msg) {
		// Maps arg1 codes -1 to -12 to a message with serial 40001 to 40012; for example -3 shows
		// serial 40003 and -10 shows 40010. Any other arg1 shows nothing.
		switch (msg.arg1) {
		case -1:
			App.showMessage(this, "阅读器连接失败，证件信息获取失败，请勿销售。(序号：40001)");
			break;
		case -2:
			App.showMessage(this, "阅读器繁忙，证件信息获取失败，请勿销售。(序号40002)");
			break;
		case -3:
			App.showMessage(this, "网络异常，证件信息获取失败，请勿销售。(序号40003)");
			break;
		case -4:
			App.showMessage(this, "读取失败，证件信息获取失败，请勿销售。(序号40004)");
			break;
		case -5:
			App.showMessage(this, "服务器处理失败。证件信息获取失败，请勿销售。(序号40005)");
			break;
		case -6:
			App.showMessage(this, "阅读器错误。证件信息获取失败，请勿销售。(序号40006)");
			break;
		case -7:
			App.showMessage(this, "读取失败。证件信息获取失败，请勿销售。(序号40007)");
			break;
		case -8:
			App.showMessage(this, "读取失败。证件信息获取失败，请勿销售。(序号40008)");
			break;
		case -9:
			App.showMessage(this, "服务器处理失败。证件信息获取失败，请勿销售。(序号40009)");
			break;
		case -10:
			App.showMessage(this, "服务器连接超时。证件信息获取失败，请勿销售。(序号40010)");
			break;
		case -11:
			App.showMessage(this, "服务器处理失败。证件信息获取失败，请勿销售。(序号40011)");
			break;
		case -12:
			App.showMessage(this, "服务器繁忙。证件信息获取失败，请勿销售。(序号40012)");
			break;
		default:
			break;
		}
	}
	
	/**
	 * 蓝牙初始化(重连上次使用的设备)
	 */
	private void connectLastDevice() {
		// With a stored factory, each vendor branch builds its Bluetooth reader on the first call
		// only, so later calls reuse it with the server set at creation. The branch then shows a
		// loading dialog and starts that vendor's verify thread with the factory. Without a stored
		// factory the read-method chooser opens instead.
		ConnectFactory factory = PreferencesBCR.getLastConnectFactory(getApplicationContext());
		if (factory != null) {
			Log.v("deviceName", factory.getFactoryName());
			Log.v("deviceName", factory.getServerHost());
			Log.v("deviceName", factory.getServerPort() + "");
			Log.v("deviceName", factory.getExtraInfo() + "");
			// Stored before the vendor match, so a factory whose name fits no branch still sets
			// deviceId but starts no read and shows no dialog.
			deviceId = factory.getId();
			if ("信通".equals(factory.getFactoryName())) {
				if (xinTongReader == null) {
					xinTongReader = new BluetoothCardReader2(getApplicationContext(), xinTongCallback);
					xinTongReader.setServer(factory.getServerHost(), factory.getServerPort());
				}
				LoadingDialog.show(this, "设备读取中...");
				new ReaderVerifyThread(this, factory).start();
			} else if ("亿数".equals(factory.getFactoryName())) {
				if (yiShuReader == null) {
					yiShuReader = new STBluetoothCardReader(yiShuCallback, getApplicationContext());
					yiShuReader.setTheServer(factory.getServerHost(), factory.getServerPort());
				}
				LoadingDialog.show(this, "设备读取中...");
				new BlueCardRegisterThread(this, factory).start();
			} else if ("森锐".equals(factory.getFactoryName())) {
				if (senReader == null) {
					senReader = new SunriseReaderWrapper(getApplicationContext(), senCallback);
					senReader.sendCommand(factory.getServerHost(), factory.getServerPort());
				}
				LoadingDialog.show(this, "设备读取中...");
				new SecondReaderVerifyThread(this, factory).start();
			} else if ("三元达".equals(factory.getFactoryName())) {
				if (sanYuanReader == null) {
					sanYuanReader = new ReaderDevice(sanYuanCallback, getApplicationContext());
					sanYuanReader.setServer(factory.getServerHost(), factory.getServerPort());
				}
				LoadingDialog.show(this, "设备读取中...");
				new ThirdReaderVerifyThread(this, factory).start();
			} else if ("卡尔".equals(factory.getFactoryName())) {
				if (kaerReader == null) {
					LogUtils.SHOW_MORE_INFOS = true;
					kaerReader = new BluetoothReader2(getApplicationContext(),kaerCallback);
					kaerReader.setEndpoint(factory.getServerHost(), factory.getServerPort());
				}
				LoadingDialog.show(this, "设备读取中...");
				new FourthReaderVerifyThread(this, factory).start();
			}
		} else {
			chooseReadMethod();
		}
	}
	
	/**
	 * 启动nfc读取
	 * 
	 */
	final void startNfcRead() {
		// Set before the factory lookup, so it is already true when no factory is stored and the
		// chooser opens instead.
		nfcMode = true;
		
		ConnectFactory factory = PreferencesBCR.getLastConnectFactory(getApplicationContext());
		if(factory != null){
			Log.v("NFCdeviceName", factory.getFactoryName());
			Log.v("NFCdeviceName", factory.getServerHost());
			Log.v("NFCdeviceName", factory.getServerPort() + "");
			
			// Each branch points its vendor's NFC reader at the factory server and turns off the
			// other vendors' NFC listening, so a tag reaches one reader only. It then reports by
			// toast whether NFC is active, and re-enables the read button when it is not.
			if ("森锐".equals(factory.getFactoryName())) {
				if (sunriseNfcReader == null) {
					sunriseNfcReader = new SunriseNfcReader(this, senCallback);
				}
				// The Sunrise NFC reader takes its server as "host:port".
				sunriseNfcReader.setParam(factory.getServerHost() + ":" + factory.getServerPort());
				// These other vendors' NFC objects are the ones onCreate built, so this line
				// relies on onCreate having run.
				xinTongNfcHelper.disableNfc();
				yiShuNfcReader.DisableSystemNFCMessage();
				if (!sunriseNfcReader.isReady()) {
					App.showToast(this, "请检测NFC是否打开或者手机具有NFC功能");
					View confirmBtn = findViewById(R.id.btn_readcard);
					confirmBtn.setEnabled(true);
				} else {
					App.showToast(this, "NFC功能已激活，请将身份证放置在NFC芯片处进行读取");
				}
			} else if ("信通".equals(factory.getFactoryName())) {
				if (xinTongNfcHelper == null) {
					xinTongNfcHelper = new NfcCardReader(this, xinTongCallback);
				}
				// The server is set on every call here, whereas the Bluetooth readers in
				// connectLastDevice set it only when they are created.
				xinTongNfcHelper.setServer(factory.getServerHost(), factory.getServerPort());
				yiShuNfcReader.DisableSystemNFCMessage();
				sunriseNfcReader.stopReading();
				if (!xinTongNfcHelper.enableNfc()) {
					App.showToast(this, "请检测NFC是否打开或者手机具有NFC功能");
					View confirmBtn = findViewById(R.id.btn_readcard);
					confirmBtn.setEnabled(true);
				} else {
					App.showToast(this, "NFC功能已激活，请将身份证放置在NFC芯片处进行读取");
				}
			} else if("亿数".equals(factory.getFactoryName())) {
				if (yiShuNfcReader == null) {
					yiShuNfcReader = new STnfcCardReader(yiShuCallback, this);
				}
				yiShuNfcReader.setTheServer(factory.getServerHost(), factory.getServerPort());
				xinTongNfcHelper.disableNfc();
				sunriseNfcReader.stopReading();
				if (!yiShuNfcReader.EnableSystemNFCMessage()) {
					App.showToast(this, "请检测NFC是否打开或者手机具有NFC功能");
					View confirmBtn = findViewById(R.id.btn_readcard);
					confirmBtn.setEnabled(true);
				} else {
					App.showToast(this, "NFC功能已激活，请将身份证放置在NFC芯片处进行读取");
				}
			}  else if("三元达".equals(factory.getFactoryName())) {
				if (sanYuanNfcReader == null) {
					sanYuanNfcReader = new com.bluetooth.nfc.NfcReader(sanYuanCallback, this);
				}
				sanYuanNfcReader.init(factory.getServerHost(), factory.getServerPort());
				// Dispatch is switched off and foreground NFC is then requested. This branch shows
				// the check-NFC toast and re-enables the button every time, without testing the
				// reader's state.
				sanYuanNfcReader.disableNfcDispatch();
				sanYuanNfcReader.requestNfcForeground();
				App.showToast(this, "请检测NFC是否打开或者手机具有NFC功能");
				View confirmBtn = findViewById(R.id.btn_readcard);
				confirmBtn.setEnabled(true);
			}  else if("卡尔".equals(factory.getFactoryName())) {
				if (kaerNfcReader == null) {
					kaerNfcReader = new NfcReader(this, kaerCallback);
				}
				kaerNfcReader.setEndpoint(factory.getServerHost(), factory.getServerPort());
				// Foreground dispatch is released before it is enabled again, and the boolean
				// returned by the enable call decides which toast appears.
				kaerNfcReader.disableForegroundDispatch(this);
				if (!kaerNfcReader.enableForegroundDispatch(this)) {
					App.showToast(this, "请检测NFC是否打开或者手机具有NFC功能");
					View confirmBtn = findViewById(R.id.btn_readcard);
					confirmBtn.setEnabled(true);
				} else {
					App.showToast(this, "NFC功能已激活，请将身份证放置在NFC芯片处进行读取");
				}
			}
		}else{
			chooseReadMethod();
		}
		
		
	}
	
	
	/**
	 * 选择读卡方式
	 */
	private void chooseReadMethod() {
		// Opens the chooser with request 102. onActivityResult goes on with a read only when the
		// chooser returns result code 136; any other result shows the choose-a-method toast.
		Intent bluetoothPairingIntent = new Intent();
    	bluetoothPairingIntent.setClass(PictureActivity.this,
    			ChooseReadMethodActivity.class);
    	bluetoothPairingIntent.putExtra("chooseReadMethod", true);
    	startActivityForResult(bluetoothPairingIntent, 102);
	}

	/**
	 * 按开关将证件信息填入联系人字段
	 */
	void fillContactFields() {
		// Autofill runs only when LoginHelper.reservedFlag (relation_4Gflag) is "1".
		if ("1".equals(LoginHelper.reservedFlag)) {
			// The phone field takes the card's photoFront value, the same value onCreate shows as
			// the phone number.
			contactNameEdit.setText(identityCard.getName());
			contactPhoneEdit.setText(identityCard.getPhotoFront());
			contactAddressEdit.setText(identityCard.getAddress());
		}
	}

	/**
	 * 获取本机当前的IP地址
	 * @return
	 */
	private static String getLocalIpAddress() {
		// Returns the first address, in enumeration order, that is neither loopback nor
		// link-local, and it may be IPv4 or IPv6. If no interface has one, or a SocketException is
		// thrown, a fixed fallback string is returned.
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf
						.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()
							&& !inetAddress.isLinkLocalAddress()) {
						return inetAddress.getHostAddress().toString();
					}
				}
			}
		} catch (SocketException ex) {
			Log.e("WifiPreference IpAddress", ex.toString());
		}
		return "192.168.0.100";
	}
	
	/**
	 * 上报读卡次数
	 */
	public final void reportReadTimes( ) {
		//上报蓝牙读卡次数
		if(PreferencesBCR.getLastReadMethod(getApplicationContext())!=null&&!TextUtils.isEmpty(PreferencesBCR.getLastReadMethod(getApplicationContext()))){
			// Only the SEPARATE_BLUETOOTH read method reports. The request carries the agent id,
			// both counters and deviceId, and goes out on a fresh Handler with the arguments 4 and
			// 45000L.
			if(PreferencesBCR.getLastReadMethod(getApplicationContext()).equals("SEPARATE_BLUETOOTH")){
				Log.v("Idcard", "readTimes"+readTimes);
				Log.v("Idcard", "successtimes"+successTimes);
				if(readTimes>0){
					UpdateReadCardTimesRequest request = new UpdateReadCardTimesRequest(App.getAgentId(),readTimes,successTimes, deviceId);
					executeRequest(new Handler(), 4, 45000L, request, new PictureRequestCallback(this, (byte) 0));
				}

			}
		}
	}
	
	/**
	 * 处理读卡中的消息
	 * @param msg 消息
	 */
	public final void handleReadMessage(Message msg) {
		Log.i("cxz", "what==>" + msg.what);
		Log.i("cxz", "arg1==>" + msg.arg1);
		// 10000001 only shows the loading dialog. 90000001, 90000008 and 90000009 dismiss it, stop
		// the vendors' NFC listening unless the activity is stopped, and clear intentHandled so
		// the next tag can be taken. 90000009 also shows the error for msg.arg1.
		switch (msg.what) {
			case 10000001:
				LoadingDialog.show(this, "设备读取中...");
				break;
				
			case 90000001:
				LoadingDialog.dismissCurrent();
    			if(!stopped){
    				sunriseNfcReader.stopReading();
    				xinTongNfcHelper.disableNfc();
    				yiShuNfcReader.DisableSystemNFCMessage();
					sanYuanNfcReader.disableNfcDispatch();
					kaerNfcReader.disableForegroundDispatch(PictureActivity.this);
    			}
    			intentHandled = false;
    			break;

			// This case leaves sanYuanNfcReader's dispatch in place; the other two closing cases
			// switch it off.
			case 90000008:
				LoadingDialog.dismissCurrent();
				if(!stopped){
					sunriseNfcReader.stopReading();
					xinTongNfcHelper.disableNfc();
					yiShuNfcReader.DisableSystemNFCMessage();
					kaerNfcReader.disableForegroundDispatch(PictureActivity.this);
				}
				intentHandled = false;
				break;

			case 90000009:
				LoadingDialog.dismissCurrent();
    			if(!stopped){
    				sunriseNfcReader.stopReading();
    				xinTongNfcHelper.disableNfc();
    				yiShuNfcReader.DisableSystemNFCMessage();
					sanYuanNfcReader.disableNfcDispatch();
					kaerNfcReader.disableForegroundDispatch(PictureActivity.this);
    			}
    			intentHandled = false;
 				showReadError(msg);
				break;
			default:
				break;
		}
	}
	
	@Override
	public void finish() {
		super.finish();
		Log.v("liqiao", "解除NFC绑定");
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
		// Request 19 is the camera started by btn_scan, and its only accepted result code is 0.
		// Requests 20 to 22 act on any non-zero result code.
		if(requestCode == 19 && resultCode == 0) {
			if(data!=null&&data.getExtras()!=null){
				String imgPath = data.getExtras().getString("pic_path");
				String compressImgPath = data.getExtras().getString("pic_scale_path");
				if(!TextUtils.isEmpty(imgPath)&&new File(imgPath).exists()){
					try {
						// The earlier photo file at the agency path is deleted before the new path
						// replaces it, so a retake leaves only the latest shot on disk.
						if (!TextUtils.isEmpty(identityCard.getAgency())) {
							File file = new File(identityCard.getAgency());
							file.delete();
						}
						identityCard.setAgency(imgPath);
						// validFrom holds the compressed image path. The OCR below reads the
						// full-size path kept in agency.
						identityCard.setValidFrom(compressImgPath);
						if (!TextUtils.isEmpty(identityCard.getAgency())&& new File(identityCard.getAgency()).exists()) {
							if(identityCard.getCardTypeCode().equals("01")){
								LoginHelper.showProgress(PictureActivity.this, "身份证识别", "正在识别中...");
								// OCR runs only for card type "01", and OcrTask gets this activity
								// so it can fill the fields when it finishes.
								new OcrTask(PictureActivity.this).execute(identityCard.getAgency(), null);
							}
						}
						
					} catch (Exception e) {
						e.printStackTrace();
						App.showMessage(this, "拍照失败, 请重拍！");
					} catch (OutOfMemoryError e) {
						e.printStackTrace();
						App.showMessage(this, "拍照失败, 请重拍！");
					}
				}
			}
		} else if (requestCode == 20 && resultCode != 0) {//蓝牙
			readIdCard();
		} else if (requestCode == 21 && resultCode != 0) {
			// 蓝牙已打开，无需进一步处理
		}else if (requestCode == 22 && resultCode != 0) {
			// Request 22 comes back from the Bluetooth enable prompt raised by btn_readcard and
			// repeats that button's dispatch. INTERGRATION_BLUETOOTH leads to the built-in read,
			// SEPARATE_BLUETOOTH to the last paired device, any other stored method to
			// PictureRunnable posted on the decor view, and no stored method to the chooser.
			if(PreferencesBCR.getLastReadMethod(getApplicationContext())!=null&&!TextUtils.isEmpty(PreferencesBCR.getLastReadMethod(getApplicationContext()))){
				String lastMode = PreferencesBCR.getLastReadMethod(getApplicationContext());
				if(lastMode.equals("INTERGRATION_BLUETOOTH")){
					// When leaving NFC mode, three of the vendors' NFC readers are switched off
					// first, so a tag held nearby does not start a second read.
					if(nfcMode){
						xinTongNfcHelper.disableNfc();
    					sunriseNfcReader.stopReading();
    					yiShuNfcReader.DisableSystemNFCMessage();
						nfcMode = false;
					}
					readIdCard();
				}else if(lastMode.equals("SEPARATE_BLUETOOTH")){
					if(nfcMode){
						xinTongNfcHelper.disableNfc();
    					sunriseNfcReader.stopReading();
    					yiShuNfcReader.DisableSystemNFCMessage();
						nfcMode = false;
					}
					connectLastDevice();
				}else {
					getWindow().getDecorView().post(new PictureRunnable(this));
				}
			}else{
				chooseReadMethod();
			}
		} else if(requestCode == 102){
			// Same dispatch as request 22, except that another stored method posts
			// ActivityRunnable rather than PictureRunnable.
			if(resultCode == 136){
				if(PreferencesBCR.getLastReadMethod(getApplicationContext())!=null&&!TextUtils.isEmpty(PreferencesBCR.getLastReadMethod(getApplicationContext()))){
					String lastMode = PreferencesBCR.getLastReadMethod(getApplicationContext());
					if(lastMode.equals("INTERGRATION_BLUETOOTH")){
						if(nfcMode){
							sunriseNfcReader.stopReading();
	    					yiShuNfcReader.DisableSystemNFCMessage();
	    					xinTongNfcHelper.disableNfc();
							nfcMode = false;
						}
						readIdCard();
					}else if(lastMode.equals("SEPARATE_BLUETOOTH")){
						if(nfcMode){
							sunriseNfcReader.stopReading();
	    					yiShuNfcReader.DisableSystemNFCMessage();
	    					xinTongNfcHelper.disableNfc();
							nfcMode = false;
						}
						connectLastDevice();
					}else {
						getWindow().getDecorView().post(new ActivityRunnable(this));
					}
				}else{
					chooseReadMethod();
				}
			}else{
				App.showToast("请选择读取方式");
			}
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Counters are reported on the system back as well as on btn_back, so both exits send
		// them.
		reportReadTimes();
	}

	@Override
	public void onClick(View view) {
		/** 防止重复点击，拦截操作*/
		if (ClickThrottle.isRapidRepeat(view.getId(), 500L)) {
			return;
		}
		Intent intent;
		switch (view.getId()) {
			case R.id.btn_back:
				reportReadTimes();
				finish();
				break;
			case R.id.btn_help:
				/** 跳转帮助界面*/
				intent = new Intent(this, HelpDesActivity.class);
				intent.putExtra("help_type", "f3");
				startActivity(intent);
				break;

			case R.id.btn_scan:
				// Photo capture is allowed for card type "01" only, and the result comes back as
				// request 19 in onActivityResult.
				if (!"01".equals(identityCard.getCardTypeCode())) {
					App.showMessage(this, "仅支持拍照二代身份证！");
					return;
				}
				intent = new Intent(this, CameraActitivy.class);
				intent.putExtra("isMyCard", true);
				intent.putExtra("allow", true);
				startActivityForResult(intent, 19);
				break;

			case R.id.btn_nextStep:
				String name = nameEdit.getText().toString();
				if (isNull(name)) {
					nameEdit.requestFocus();
					nameTipImage.setVisibility(View.VISIBLE);
					nameTipImage.setImageResource(R.drawable.ic_error);
					App.showMessage(this, "请输入证件姓名！");
					return;
				} else if (!CommonUtils.isValidName(identityCard.getCardTypeCode(), name)) {
					nameEdit.requestFocus();
					nameTipImage.setVisibility(View.VISIBLE);
					nameTipImage.setImageResource(R.drawable.ic_error);
					App.showMessage(this, "您输入的证件姓名不正确, 请重新输入！");
					return;
				}

				String idNo = idNoText.getText().toString();
				// The number comes only from OCR or a card read into the text view, which is why
				// the messages ask for a photo.
				if (TextUtils.isEmpty(idNo)) {
					idNoTipImage.setVisibility(View.VISIBLE);
					idNoTipImage.setImageResource(R.drawable.ic_error);
					App.showMessage(this, "请拍摄身份证件号码！");
					return;
				} else if (!CommonUtils.isValidCertNumber(identityCard.getCardTypeCode(), idNo)) {
					idNoTipImage.setVisibility(View.VISIBLE);
					idNoTipImage.setImageResource(R.drawable.ic_error);
					App.showMessage(this, "您拍摄的证件号码不合法, 请重新拍摄！");
					return;
				}

				// 16周岁以上判定逻辑 start
				try {
					// reservedTextM is read as yyyyMMdd and compared with the birth date in idNo
					// at index 6 to 13. A year gap under 16 is rejected; a gap of exactly 16 falls
					// through to the month and then the day. For example, with a gap of 16,
					// reference month 3 against birth month 5 is rejected, while month 5 day 10
					// against birth day 10 passes. A blank value or any parse or substring failure
					// skips the check.
					if(!StringUtils2.isBlank(SoapRequest.reservedTextM)){
						int agencyYear = Integer.parseInt(SoapRequest.reservedTextM.substring(0, 4));
						int agencyMonth = Integer.parseInt(SoapRequest.reservedTextM.substring(4,
								6));
						int agencyDay = Integer.parseInt(SoapRequest.reservedTextM.substring(6,
								8));
						int idCardYear = Integer.parseInt(idNo.substring(6, 10));
						if (agencyYear - idCardYear < 16) {
							App.showMessage(this, "未满16周岁，需要到营业厅办理返档业务。");
							return;
						} else if ((agencyYear - idCardYear == 16)) {
							int idCardMonth = Integer.parseInt(idNo.substring(10, 12));
							if (agencyMonth < idCardMonth) {
								App.showMessage(this, "未满16周岁，需要到营业厅办理返档业务。");
								return;
							} else if (agencyMonth == idCardMonth){
								int idCardDay = Integer.parseInt(idNo.substring(12, 14));
								if (agencyDay < idCardDay) {
									App.showMessage(this, "未满16周岁，需要到营业厅办理返档业务。");
									return;
								}
							}
						}
						String Agency = "" + agencyYear + "   " + agencyMonth + "     " + agencyDay;
						String idCard = "" + idNo.substring(6, 10) + "   " + idNo.substring(10, 12) + "     " + idNo.substring(12, 14);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				//  16周岁以上判定逻辑   end

				String contactName = contactNameEdit.getText().toString().trim();
				// Contact fields are optional; an empty one is stored as an empty string and skips
				// validation.
				if (!TextUtils.isEmpty(contactName)) {
					if (!CommonUtils.isValidName(identityCard.getCardTypeCode(), contactName)) {
						contactNameEdit.requestFocus();
						contactNameTipImage.setVisibility(View.VISIBLE);
						contactNameTipImage.setImageResource(R.drawable.ic_error);
						App.showMessage(this, "您输入的联系人不合规, 请重新输入！");
						return;
					}
				} else {
					contactName = "";
				}

				String contactPhone = contactPhoneEdit.getText().toString().trim();
				if (!TextUtils.isEmpty(contactPhone)) {
					// The phone is checked only by CommonUtils.isNonTrivialDigits, with no length
					// or prefix rule applied here.
					if (!CommonUtils.isNonTrivialDigits(contactPhone)) {
						contactPhoneEdit.requestFocus();
						contactPhoneTipImage.setVisibility(View.VISIBLE);
						contactPhoneTipImage.setImageResource(R.drawable.ic_error);
						App.showMessage(this, "您输入的联系电话不合规, 请重新输入！");
						return;
					}
				} else {
					contactPhone = "";
				}

				String contactAddress = contactAddressEdit.getText().toString().trim();
				if (!TextUtils.isEmpty(contactAddress)) {
					if (!CommonUtils.isValidLongChineseText(contactAddress)) {
						contactAddressEdit.requestFocus();
						contactAddressTipImage.setVisibility(View.VISIBLE);
						contactAddressTipImage.setImageResource(R.drawable.ic_error);
						App.showMessage(this, "您输入的联系人通信地址不合规, 请重新输入！");
						return;
					}
				} else {
					contactAddress = "";
				}

				// For update type "11" all three contact fields become required, which matches the
				// hint onCreate gives them.
				if (LoginHelper.defaultUpdateType.equals("11")) {
					if (TextUtils.isEmpty(contactAddress) || TextUtils.isEmpty(contactPhone) || TextUtils.isEmpty(contactName)) {
						App.showMessage(this, "温馨提示：4G号码返档时联系人、联系电话、通信地址为必填项，请按要求填写。");
						return;
					}
				}

				// The checked values are written into the card only after every check has passed,
				// so a failed check leaves the card as it was.
				identityCard.setName(name);
				identityCard.setCardNumber(idNo);
				identityCard.setPhotoBack(contactName); // 存储联系人
				identityCard.setAddressCode(contactPhone); // 存储联系电话
				identityCard.setSerialNumber(contactAddress); // 存储通信地址

				// Network availability is checked before any request is built, and on failure the
				// card keeps the values just written.
				if(!DeviceInfo2.isNetworkAvailable()){
					App.showMessage(this, getString(R.string.network_exception));
					return;
				}
				// When reservedTextL is "1", only the phone-count check runs. Otherwise card type
				// "01" with cardSwitch "1" runs the identity check. Each path continues in its
				// callback, which holds this activity.
				if("1".equals(SoapRequest.reservedTextL)){
					LoginHelper.showProgress(this, "", "正在校验信息...");
					//验证身份证号码归属
					verifyPhoneRequest = new CheckTelCountRequest(communicaId, App.getAgentId(),identityCard.getCardTypeCode(),identityCard.getName(),identityCard.getCardNumber());
					executeRequest(requestHandler, 16, 45000L,
							verifyPhoneRequest, new ValidationCallback(this, (byte) 0));
				}else{
					//验证身份证是否有效
					if(identityCard.getCardTypeCode().equals("01") && LoginHelper.cardSwitch.equals("1")){
						LoginHelper.showProgress(this, "", "正在校验身份证信息...");
						verifyIdentityRequest = new CallGztRequest(communicaId, App.getAgentId(),
								identityCard.getPhotoFront(), identityCard.getName(),"01",
								identityCard.getCardNumber());
						executeRequest(requestHandler, 5, 45000L,
								verifyIdentityRequest, new CertAddressCallback(this));
					}else{
						// Forwarding without verification first sets the shared cardSwitch to "0"
						// and reports the counters.
						LoginHelper.cardSwitch = "0";
						reportReadTimes();
						// The launching intent is reused so its extras travel on. The target
						// depends on reservedTextI, J and K: all three empty gives
						// ConfirmActivity, J and K empty gives TakePhotoActivity, and anything
						// else gives TakePhotoAndIdsActivity. A null value does not count as empty
						// for these checks.
						intent = getIntent();
						if("".equals(SoapRequest.reservedTextI)&&"".equals(SoapRequest.reservedTextJ)&&"".equals(SoapRequest.reservedTextK)){
							intent.setClass(this, ConfirmActivity.class);
						}else if("".equals(SoapRequest.reservedTextK)&&"".equals(SoapRequest.reservedTextJ)){
							intent.setClass(this, TakePhotoActivity.class);
							intent.putExtra("titleFlag", titleFlag);
						}else {
							intent.setClass(this, TakePhotoAndIdsActivity.class);
							intent.putExtra("titleFlag", titleFlag);
						}
						intent.putExtra("communicaId", communicaId);
						intent.putExtra("uploadType", uploadType);
						intent.putExtra("card", identityCard);
						intent.putExtra("ip", ipAddress);
						startActivity(intent);
					}

				}
				break;

			case R.id.btn_readcard:
				// When the reader is unavailable, a stored NFC method reads without Bluetooth and
				// anything else asks for Bluetooth with request 22. When it is available, the
				// stored method picks the built-in read, the last device or NFC, and no stored
				// method opens the chooser.
				Reader reader = ReaderManager.getInstance().reader;
				if (!reader.isAvailable()) {//蓝牙没打开
					if(PreferencesBCR.getLastReadMethod(getApplicationContext())!=null&&!TextUtils.isEmpty(PreferencesBCR.getLastReadMethod(getApplicationContext()))){
						if(PreferencesBCR.getLastReadMethod(getApplicationContext()).equals("NFC")){
							nfcMode = true;
							startNfcRead();
						}else{
							Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
							startActivityForResult(enableBtIntent, 22);
						}
					}else {
						Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
						startActivityForResult(enableBtIntent, 22);
					}
					
				}else{//蓝牙已打开
					if(PreferencesBCR.getLastReadMethod(getApplicationContext())!=null&&!TextUtils.isEmpty(PreferencesBCR.getLastReadMethod(getApplicationContext()))){
						String lastMode = PreferencesBCR.getLastReadMethod(getApplicationContext());
						if(lastMode.equals("INTERGRATION_BLUETOOTH")){
							if(nfcMode){
		    					xinTongNfcHelper.disableNfc();
								sunriseNfcReader.stopReading();
		    					yiShuNfcReader.DisableSystemNFCMessage();
								nfcMode = false;
							}
							readIdCard();
						}else if(lastMode.equals("SEPARATE_BLUETOOTH")){
							if(nfcMode){
		    					xinTongNfcHelper.disableNfc();
								sunriseNfcReader.stopReading();
		    					yiShuNfcReader.DisableSystemNFCMessage();
								nfcMode = false;
							}
							connectLastDevice();
						}else if(lastMode.equals("NFC")){
							nfcMode = true;
							startNfcRead();
						}
					}else{
						chooseReadMethod();
					}
				}
				
				break;


			case R.id.btn_readCardMethod:
				Reader readersBase = ReaderManager.getInstance().reader;
				// Request 21 only asks for Bluetooth to be enabled; onActivityResult does nothing
				// further with it, so the user taps again.
				if (!readersBase.isAvailable()) {
					Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
					startActivityForResult(enableBtIntent, 21);
				}else{
					// resetState runs after show, on every open, so the dialog starts from a fresh
					// state each time.
					readMethodDialog.show();
					readMethodDialog.resetState();
				}
				break;

			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_phone_step3);
		// The card parcel supplies the card type and phone number that the rest of onCreate reads
		// directly.
		identityCard = (IdentityCard) getIntent().getExtras().getParcelable("card");
		communicaId = getIntent().getStringExtra("communicaId");
		typeFlag = getIntent().getStringExtra("typeFlag");
		uploadType = getIntent().getStringExtra("uploadType");
		titleFlag = getIntent().getStringExtra("titleFlag");
		if(identityCard!=null){
        	// The remark is cleared on entry, so no value carried in from an earlier screen goes
        	// forward.
        	identityCard.setRemark("");
		}
		ViewGroup vg = (ViewGroup) findViewById(R.id.sv_container);
		// With FOCUS_BEFORE_DESCENDANTS, the scroll container takes focus before its children, so
		// no edit field grabs focus when the screen opens.
		vg.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
		vg.requestFocus();

		titleText = (TextView) findViewById(R.id.tvTitle);
		// typeFlag "iccid" selects the ICCID title; any other value selects the phone title.
		titleText.setText(typeFlag.equals("iccid") ? R.string.register_iccid: R.string.register_phone);

		statusImage = (ImageView) findViewById(R.id.iv_status);
		statusText = (TextView) findViewById(R.id.tv_status);
		// certifyFlag "1000000" shows the step-2 image and text; any other value shows step 3.
		if("1000000".equals(LoginHelper.certifyFlag)){
			statusImage.setImageResource(R.drawable.image_step2_new);
			statusText.setText(R.string.phone_step2_without_certify_type);
		}else{
			statusImage.setImageResource(R.drawable.image_step3);
			statusText.setText(R.string.phone_step3_with_certify_type);
		}

		telText = (TextView) findViewById(R.id.tv_tel);
		telText.setText(identityCard.getPhotoFront());

		nameTipImage = (ImageView) findViewById(R.id.iv_tip_name);
		nameEdit = (EditText) findViewById(R.id.et_name);
		nameEdit.addTextChangedListener(new NameTextWatcher(this));
		String type = identityCard.getCardTypeCode();
		Log.e("","type = "+type);

		idNoTipImage = (ImageView) findViewById(R.id.iv_tip_no);
		idNoText = (TextView) findViewById(R.id.et_no1);

		//联系人，联系电话，通信地址
		String hint = LoginHelper.defaultUpdateType.equals("11")? "必填项": "非必填项";

		contactNameTipImage = (ImageView)findViewById(R.id.iv_tip_contact_name);
		contactNameEdit = (EditText)findViewById(R.id.et_contact_name);
		contactNameEdit.setHint(hint);
		contactNameEdit.addTextChangedListener(new FieldValidationWatcher(this));
		contactNameEdit.setOnFocusChangeListener(new HintFocusListener(this, hint));

		contactPhoneTipImage = (ImageView)findViewById(R.id.iv_tip_contact_phone);
		contactPhoneEdit = (EditText)findViewById(R.id.et_contact_phone);
		contactPhoneEdit.setHint(hint);
		contactPhoneEdit.addTextChangedListener(new IdNumberTextWatcher(this));
		contactPhoneEdit.setOnFocusChangeListener(new AltHintFocusListener(this, hint));


		contactAddressTipImage = (ImageView)findViewById(R.id.iv_tip_contact_address);
		contactAddressEdit = (EditText)findViewById(R.id.et_contact_address);
		contactAddressEdit.setHint(hint);
		contactAddressEdit.addTextChangedListener(new IdNumberWatcher(this));
		contactAddressEdit.setOnFocusChangeListener(new HintFocusListener2(this, hint));

		View backButton = findViewById(R.id.btn_back);
		backButton.setOnClickListener(this);
		View helpIcon = findViewById(R.id.btn_help);
		helpIcon.setOnClickListener(this);
		View nextButton = findViewById(R.id.btn_nextStep);
		nextButton.setOnClickListener(this);

		Button confirmButton=(Button)(findViewById(R.id.btn_readCardMethod));
		confirmButton.setOnClickListener(this);
		/** 点击“使用拍照证件”*/
		Button takePhotoBtn = (Button) findViewById(R.id.btn_scan);
		takePhotoBtn.setOnClickListener(this);
		/** 点击“自动读取证件”*/
		Button readIdcardBtn = (Button) findViewById(R.id.btn_readcard);
		readIdcardBtn.setOnClickListener(this);
		// For card types other than "01" the read button is hidden, so onPause and onResume then
		// skip the reader handler.
		readIdcardBtn.setVisibility("01".equals(identityCard.getCardTypeCode()) ? View.VISIBLE: View.GONE);

		bptfImage = (ImageView) findViewById(R.id.img_bptf);

		// For card type "01", inputType "4" hides the photo button, "6" keeps both buttons, and
		// any other value hides the read button and the reader status icon.
		if(identityCard.getCardTypeCode().equals("01")){
			if(LoginHelper.inputType.equals("4")){
				takePhotoBtn.setVisibility(View.GONE);
			}else if(!LoginHelper.inputType.equals("6")){
				readIdcardBtn.setVisibility(View.GONE);
				bptfImage.setVisibility(View.GONE);
			}
		}

		readMethodDialog = new BluetoothPickerDialog(this);
		
		// Every vendor's NFC object is built up front, because the NFC and read-result paths call
		// the other vendors' readers directly to switch them off.
		sunriseNfcReader = new SunriseNfcReader(this, senCallback);
		xinTongNfcHelper = new NfcCardReader(this, xinTongCallback);
		try{
			yiShuNfcReader = new STnfcCardReader(yiShuCallback, this);
			yiShuNfcReader.setlogflag(1);
			yiShuNfcReader.setpathflag(2);
		}catch(Exception e){
			yiShuNfcReader = null;
		}
		sanYuanNfcReader = new com.bluetooth.nfc.NfcReader(sanYuanCallback, PictureActivity.this);
		kaerNfcReader = new NfcReader(this, kaerCallback);
		ipAddress = getLocalIpAddress();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pending requestHandler messages are removed before the field is dropped, so queued
		// results no longer reach this activity after it is destroyed.
		requestHandler.removeCallbacksAndMessages(null); // 回收资源
		requestHandler = null; // 回收资源
		// Only this vendor's Bluetooth reader is disconnected here, and only if connectLastDevice
		// created it.
		if (sanYuanReader != null) {
			sanYuanReader.disconnect();
		}
		LoginHelper.collectGarbage();

	}
	
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		ConnectFactory factory = PreferencesBCR.getLastConnectFactory(getApplicationContext());
		// Tag intents are handled only in NFC mode with a stored factory, and once per read,
		// because intentHandled blocks repeats until handleReadMessage clears it.
		if(!intentHandled && factory != null && nfcMode){
			if ("森锐".equals(factory.getFactoryName())) {
				// handleIntent must accept the intent before startReading is called; a rejected
				// intent leaves intentHandled false so a later tag can still be tried.
				if (sunriseNfcReader.handleIntent(intent)) {
					sunriseNfcReader.startReading();
					intentHandled = true;
					Log.e("PictureActivity", "返回的intent可用");
				} else {
					Log.e("PictureActivity", "返回的intent不可用");
				}
			} else if ("信通".equals(factory.getFactoryName())) {
				if (xinTongNfcHelper.isNfcIntent(intent)) { // 帮判断传递过来得Intent是否可以做NFC读卡
					final Intent tagIntent = intent;
					new Thread() { // 在Intent里读卡 (it waits for the server, so not on the UI thread)
						@Override
						public void run() {
							xinTongNfcHelper.readCardFromIntent(tagIntent);
						}
					}.start();
					intentHandled = true;
					Log.e("PictureActivity", "返回的intent可用");
				} else {
					Log.e("PictureActivity", "返回的intent不可用");
				}
			} else if ("亿数".equals(factory.getFactoryName())) {
				if (yiShuNfcReader.isNFC(intent)) { // 帮判断传递过来得Intent是否可以做NFC读卡
					yiShuNfcReader.readCardWithIntent(intent); // 在Intent里读卡
					intentHandled = true;
					Log.e("PictureActivity", "返回的intent可用");
				} else {
					Log.e("PictureActivity", "返回的intent不可用");
				}
			} else if("三元达".equals(factory.getFactoryName())) {
				if (sanYuanNfcReader.onTagDiscovered(intent)) {
					new Thread() { // 启动读卡 (network and waits, so not on the UI thread)
						@Override
						public void run() {
							sanYuanNfcReader.doHandshake();
						}
					}.start();
					intentHandled = true;
					Log.e("PictureActivity", "返回的intent可用");
				} else {
					Log.e("PictureActivity", "返回的intent不可用");
				}
			} else if ("卡尔".equals(factory.getFactoryName())) {
				// This branch reads without testing the intent first, so any new intent in NFC
				// mode marks the read as handled.
				kaerNfcReader.readCardFromIntent(intent); // 在Intent里读卡
				intentHandled = true;
				Log.e("PictureActivity", "返回的intent可用");
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.v("liqiao", "onpause");
		Button confirmBtn = (Button) findViewById(R.id.btn_readcard);
		/** 若显示读卡按钮，停止监听蓝牙连接状态变化*/
		if (confirmBtn.getVisibility() == View.VISIBLE) {
			// The reader handler is removed only when the read button is visible, which mirrors
			// the condition onResume uses to install it.
			ReaderManager.getInstance().reader.setHandler((Handler) null);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		Button confirmBtn = (Button) findViewById(R.id.btn_readcard);
		/** 若显示读卡按钮，监听蓝牙连接状态变化*/
		if (confirmBtn.getVisibility() == View.VISIBLE) {
			bptfImage.setSelected(ReaderManager.getInstance().reader.ready);
			ConnectFactory factory = PreferencesBCR.getLastConnectFactory(getApplicationContext());
			// This overrides the value just set from reader.ready, so the icon ends up selected
			// exactly when a factory is stored.
			bptfImage.setSelected(factory != null);
			// ToggleSelectedCallback receives the reader's state messages while the screen is in
			// front.
			ReaderManager.getInstance().reader.setHandler(new Handler(new ToggleSelectedCallback(this)));
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		Log.v("liqiao", "onstart");
		// Cleared so handleReadMessage may again switch NFC off after a read.
		stopped = false;
		if(nfcMode){
			// In NFC mode the read button is enabled again whenever the screen becomes visible.
			findViewById(R.id.btn_readcard).setEnabled(true);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.v("liqiao", "onstop");
		// Set before the reader service shuts down, so read messages arriving while the activity
		// is stopped leave the NFC readers untouched.
		stopped = true;
		ReaderManagerService.shutdown();
	}

	/** Called by the reader handlers after a read; the photo scan runs in CameraActitivy, so no camera is held here. */
	void controlCamera(boolean on) {
	}

	/** See controlCamera: CameraActitivy releases its own camera. */
	void releaseCameraSource() {
	}
}
