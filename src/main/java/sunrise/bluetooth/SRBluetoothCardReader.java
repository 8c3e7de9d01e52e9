/*
 * Drives a Bluetooth identity-card reader through CardReaderDriver and reports to an Android
 * Handler. The constructor builds ManagerInfo with account settings and the app package. It wires
 * the driver to CardDataListener, ProgressReporter and ReaderVersionFilter, and fills a table
 * mapping driver error codes to messages. connectReader opens the device and copies reader details
 * into managerInfo, and startServer replaces the fallback server. readCard runs initialize, posts
 * progress or an error, then disconnects and sends a report. cardInfo and progress are
 * package-visible, so the listener and reporter write them directly.
 */
package sunrise.bluetooth;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;

import com.renletro.nfc.callback.CardTransmitter;
import com.renletro.icardreader.model.IdentityCardZ;
import com.renletro.reader.CardReaderDriver;
import com.renletro.reader.FileUtil;
import com.renletro.reader.ManagerInfo;
import com.renletro.reader.ReaderManagerService;
import com.renletro.reader.ReaderServerInfo;
import com.renletro.reader.ReaderUtil;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 身份证蓝牙阅读器的高阶操作API
 */
public class SRBluetoothCardReader implements CardTransmitter, ISRBluetoothCardReader {
	private Handler handler;

	private Context context;

	private CardReaderDriver reader;

	private ManagerInfo managerInfo;

	/**
	 * Current card result. readCard replaces it before each read, and CardDataListener replaces it
	 * when a card is read.
	 */
	IdentityCardZ cardInfo;

	/**
	 * Keys are driver codes -1 to -12, and values have the form "code:text". reportError sends
	 * only the text after the colon.
	 */
	private Map errorMessages = null;

	/**
	 * Highest driver step seen in the current read, which ProgressReporter compares against.
	 */
	int progress = 0;// 设置进度

	private String readerId = "";

	public SRBluetoothCardReader(Handler hand, Context context) {
		new Object();
		this.handler = hand;
		managerInfo = new ManagerInfo().setAccount("YOUR_ACCOUNT")
				.setPassword("YOUR_PASSWORD")
				.setVerbose(false).setSubAccount("YOUR_SUB_ACCOUNT_KEY");
		
		String serial = ReaderUtil.getDeviceSerial(context);
		readerId = serial;
		this.context = context;
		// getAppPackage reads this.context, so context has to be assigned on the line before.
		managerInfo.setAppId(getAppPackage());

		this.reader = new CardReaderDriver(new CardDataListener(this), new ProgressReporter(this),
				new ReaderVersionFilter(), managerInfo);
		errorMessages = new HashMap();
		errorMessages.put(Integer.valueOf(-1), "40001:没有找到阅读器");
		errorMessages.put(Integer.valueOf(-2), "40002:阅读器忙");
		errorMessages.put(Integer.valueOf(-3), "40003:网络错误,请检查网络连接是否正常");
		errorMessages.put(Integer.valueOf(-4), "40004:没有检测到身份证,请检查身份证是否正确放置");
		errorMessages.put(Integer.valueOf(-5), "40005:与后台传输超时,请更换较好的网络环境再试");
		errorMessages.put(Integer.valueOf(-6), "40006:读取身份证出错,请不要移动身份证");
		errorMessages.put(Integer.valueOf(-7), "40007:出现错误需要重试");
		errorMessages.put(Integer.valueOf(-8), "40008:打开身份证错误,请检查身份证是否正确放置");
		errorMessages.put(Integer.valueOf(-9), "40009:连接服务器失败,请检查网络是否正常连接");
		errorMessages.put(Integer.valueOf(-10), "40010:获取服务器地址失败，请检查后台配置是否正确");
		errorMessages.put(Integer.valueOf(-11), "40011:网络传输中断，请检测网络是否正常");
		errorMessages.put(Integer.valueOf(-12), "40012:服务器繁忙,请稍后再试");
		ReaderManagerService.setContext(context);
	}

	/**
	 * 有连接异常报警
	 */
	private void reportError(int error) {
		// Unknown codes fall back to the -6 message. For example, -4 maps to "40004:…", and
		// splitting on ':' leaves the text, which is sent with -4 as what, arg1 and arg2.
		// FileUtil.release runs in finally whether or not sending succeeded.
		try {
			String errorMessage;
			errorMessage = (String) this.errorMessages.get(Integer.valueOf(error));
			if (errorMessage == null) {
				errorMessage = (String) this.errorMessages.get(Integer.valueOf(-6));
			}
			String[] errorMessages = errorMessage.split(":");

			handler.obtainMessage(error, error, error, errorMessages[1]).sendToTarget();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			String errorMessage = null;
			errorMessage = "读身份证失败: " + error;
			FileUtil.release();
		}
	}

	/**
	 * wParam serves as what, arg1 and arg2, and the handler tells messages apart by it: 0 for card
	 * data, 1 for read start, 20000002 for progress, negative values for errors.
	 */
	void sendMessage(int wParam, Object msg) {
		handler.obtainMessage(wParam, wParam, wParam, msg).sendToTarget();
	}

	// 原样返回文本
	static String echoPrimaryText(String text) {
		return text;
	}

	// 原样返回文本
	static String echoSecondaryText(String text) {
		return text;
	}

	/**
	 * Disconnect errors are printed and swallowed, so readCard's finally block still sends its
	 * report.
	 */
	private void closeReader() {
		System.out.println("关闭阅读器");
		try {
			this.reader.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns null if PackageManager throws NameNotFoundException.
	 */
	private String getAppPackage() {
		String packageName = context.getPackageName();
		String app = null;
		try {
			ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(packageName, 0);
			app = applicationInfo.packageName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return app;
	}

	/* 读取阅读器信息 */
	private Map loadDeviceInfo() {
		// Every key starts as an empty string, so managerInfo is still filled if the serial is
		// empty or parsing throws. The finally block copies the map into managerInfo and returns
		// it.
		String s="";
		Map deviceMap = new HashMap();
		try {
			deviceMap.put("sn", s);
			deviceMap.put("factoryName", s);
			deviceMap.put("type", s);
			deviceMap.put("verCode", s);
			deviceMap.put("creatTime", s);

			String sn = this.reader.readCardNumber();
			String verCode = this.reader.readCardText();

			if (!s.equals(sn)) {
				// type is character 2, and creatTime is characters 3 to 6 followed by the decimal
				// value of hex character 7. For example, serial "AAX1234C" gives type "X" and
				// creatTime "123412". A serial shorter than 8 characters throws, which leaves the
				// empty defaults.
				String type = sn.substring(2, 3);
				String creatTime = sn.substring(3, 7) + Integer.parseInt(sn.substring(7, 8), 16);
				deviceMap.put("sn", sn);
				deviceMap.put("factoryName", "Sunrise");
				deviceMap.put("type", type);
				deviceMap.put("verCode", verCode);
				deviceMap.put("creatTime", creatTime);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			managerInfo.setCardType((String) deviceMap.get("factoryName"));
			managerInfo.setCardSeq((String) deviceMap.get("type"));
			managerInfo.setCardSnapshot((String) deviceMap.get("creatTime"));
			managerInfo.setCardNo((String) deviceMap.get("verCode"));
			managerInfo.setReaderCode((String) deviceMap.get("sn"));
			return deviceMap;
		}
	}

	/**
	 * 读取身份证，结果通过Handler发送
	 */
	public final void readCard() {
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
		Date date = new Date();
		// Start time as yyyyMMddHHmmss, passed to sendReport.
		String xq = df.format(date);
		try {
			this.managerInfo.setConnectMethod(3);

			handler.obtainMessage(1 , 1, 1, "").sendToTarget();
			// Resets progress so ProgressReporter accepts steps again, and creates cardInfo so the
			// data callbacks have an object to write to.
			progress = 0;
			this.cardInfo = new IdentityCardZ();

			int temp = this.reader.initialize();
			// 0 means success and sends progress 100. Any other code is reported and stored as
			// resultCode.
			if (temp == 0) {
				sendMessage(20000002, 100);
			} else {
				reportError(temp);
				cardInfo.resultCode = temp;
			}

		} catch (Exception e) {
			e.printStackTrace();
			// Any exception is treated as code -6.
			reportError(-6);
			cardInfo.resultCode = -6;
		} finally {
			closeReader();
			// Runs after disconnecting, on both success and failure. It sends cardInfo.resultCode,
			// which this method sets only on failure.
			ReaderUtil.sendReport(cardInfo.resultCode, this.managerInfo, this.managerInfo.getHost(), this.managerInfo.getPort(), xq);
		}
	}

	public final void startServer(String address, int pt) {
		// Leaves exactly one fallback server, the given host and port.
		this.managerInfo.clearFallbackServers();
		this.managerInfo.addFallbackServer(new ReaderServerInfo().setHost(address).setPort(pt));
	}

	/**
	 * 连接阅读器方法
	 */
	public final boolean connectReader(String address) {
		int err = this.reader.openDevice(address);
		// Reader details are loaded only when openDevice returns 0.
		if (err == 0) {
			loadDeviceInfo();
		}

		System.out.println("连接阅读器结果:" + err);
		return err == 0;
	}

	/***
	 * 透传：将APDU指令交给阅读器驱动处理，失败时返回null
	 */
	@Override
	public byte[] transmitCard(byte[] property) {
		byte[] value = null;
		try {
			// An IOException from the driver is printed, and null is returned.
			value = reader.transmit(property);

		} catch (IOException e) {
			e.printStackTrace();
		} 

		return value;
	}

}
