/*
 * Drives a contactless qPBOC card transaction on a POS EMV kernel held in the static emvCore, from
 * terminal setup through application selection, card processing and building the ICC data for the
 * result. getInstance must run first, because it creates the singleton and initialises the kernel
 * that every other method uses. doPreProc sets terminal and merchant parameters and the amount,
 * doQpbocTrans creates and selects the card application, and runFlow or runSimpleFlow chain these
 * with the later kernel steps. Outcomes leave as Intents passed to CallbackManager or as messages
 * on uiHandler, and setF55Bill and setReverseF55 pack kernel tags into TLV byte buffers for the
 * success result.
 */
package com.renletro.card;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.evberia.custinforegist.CommonUtils;
import com.evberia.custinforegist.activity.login.ActivateCallback;
import com.evberia.custinforegist.activity.login.ActivateRequestListener;
import com.google.zxing.client.android.c.k;
import com.pos.sdk.accessory.PosAccessoryManager;
import com.pos.sdk.emvcore.PosEmvAppList;
import com.pos.sdk.emvcore.PosEmvCoreManager;
import com.pos.sdk.emvcore.PosEmvParam;
import com.pos.sdk.emvcore.PosTermInfo;
import com.renletro.card2.ServiceManager2;
import com.renletro.data.CardInfo;
import com.renletro.data.CardResultIntent;
import com.renletro.data.OnlineResultBuilder;
import com.renletro.emv.CardReaderHelper;
import com.renletro.emv.EmvInitState;
import com.renletro.emv.HexUtil;
import com.renletro.emv.TlvUtil;
import com.renletro.language.LanguageUtils;
import com.renletro.log.Logger;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Most of the state lives in static fields, so the singleton and any other instance share the
 * kernel handle, the selection mode and the GPO flag.
 */
public class QpbocTransactor {

	/**
	 * Created lazily by getInstance, and nothing in the class resets it.
	 */
	private static QpbocTransactor instance = null;
	/**
	 * Kernel handle used directly by every method. getInstance sets it once, and runFlow and
	 * runSimpleFlow set it again only if it is still null on their enquiry path.
	 */
	public static PosEmvCoreManager emvCore = null;
	public static CardInfo resultHandler = null;
	/**
	 * Rebuilt at the start of each runSimpleFlow call. On its success path it is filled with the
	 * PAN, masked PAN, track 2, card sequence number and expiry date.
	 */
	private static CardResultIntent resultIntent = null;

	/**
	 * Selection mode read by doQpbocTrans. 0 selects through PiccSelectAppNoGPO or EmvSelectApp,
	 * and 1, set when k.d() returns 281, selects through EmvSelectAppForLog. Both run methods
	 * reset it to 0 before choosing.
	 */
	private static int appSelectMode = 0;
	/**
	 * Read by doQpbocTrans only when appSelectMode is 0: false chooses PiccSelectAppNoGPO and true
	 * chooses EmvSelectApp. The run methods set it on every call, false for 280 and 281 and true
	 * for any other value.
	 */
	private static boolean gpoFlag = true;

	private static String logTag = "AIDLQPBOC";
	/**
	 * Receives the flow-state message ids that the run methods get from k.n(). It is built on the
	 * main looper, so the messages are handled on the UI thread whatever thread runs the flow.
	 */
	Handler uiHandler;

	/**
	 * Cached EmvInitState, fetched again by getInstance after clearApp sets it to null.
	 */
	static EmvInitState app = null;
	Handler mainHandler;
	public boolean contactless = false;
	PbocManager callback;
	/**
	 * Posted on mainHandler 750 ms after a successful fDDA in runFlow.
	 */
	Runnable delayedTask;

	/**
	 * Both handlers are bound to the main looper. The constructor does not touch the kernel;
	 * getInstance initialises it after construction.
	 */
	public QpbocTransactor() {
		EmvInitState.getInstance();
		Context context = null;
		mainHandler = new Handler(Looper.getMainLooper());
		callback = null;
		EmvInitState.getInstance();
		uiHandler = new TransactionHandler(this, Looper.getMainLooper());
		delayedTask = new LedOffTask();
	}

	/**
	 * Walks a TLV buffer only to log each element, and always returns 0. Each header from
	 * TlvUtil.parseTlvHeader is used as tag, value offset and value length, and the value is
	 * copied out for the log. Walking stops at the end of the buffer, or at the first header that
	 * is null, is not three entries long, or whose value would run past the end.
	 */
	private int parseF55(byte[] revers55) {
		Logger.logInfo(getClass(), "parseF55 ..");
		byte[] tagValue = null;
		short[] tlvHeader = null;
		int offset = 0;
		Logger.logInfo(this.getClass(), "F55 len = " + revers55.length);
		String tag = null;
		while (offset < revers55.length) {
			tlvHeader = TlvUtil.parseTlvHeader(revers55, offset);
			if ((tlvHeader != null) && (tlvHeader.length == 3)
					&& (revers55.length >= tlvHeader[1] + tlvHeader[2])) { // TLV合法

				tagValue = new byte[tlvHeader[2]];
				System.arraycopy(revers55, tlvHeader[1], tagValue, 0,
						tlvHeader[2]);

				tag = HexUtil.bytesToHex(TlvUtil.shortToBytes(tlvHeader[0]));

				Logger.logInfo(QpbocTransactor.class, "TLVParse [" + tag + "]"
						+ "[" + tlvHeader[2] + "]" + "["
						+ HexUtil.bytesToSpacedHex(tagValue) + "]");
				// The next element begins where this value ends, at value offset plus value
				// length.
				offset = tlvHeader[1] + tlvHeader[2];
				tagValue = null;
			} else {
				break;
			}
		}
		return 0;
	}

	/**
	 * The first call creates the singleton, then gets the default kernel and initialises it with
	 * EmvEnvInit. Later calls return the same instance and leave the kernel as it is. Other
	 * methods dereference emvCore directly, so this must run before any of them.
	 */
	public static QpbocTransactor getInstance() {
		if (app == null)
			app = EmvInitState.getInstance();
		if (instance == null) {
			Logger.logInfo(QpbocTransactor.class, "实例化QPbocActivity");
			instance = new QpbocTransactor();
		}

		if (emvCore == null) {
			Logger.logInfo(QpbocTransactor.class, "初始化emv内核");
			emvCore = PosEmvCoreManager.getDefault();
			emvCore.EmvEnvInit();

		}

		return instance;
	}

	/**
	 * Drops only the cached EmvInitState. The singleton and the kernel stay, and the next
	 * getInstance fetches the state again.
	 */
	public static void clearApp() {
		app = null;
	}

	/**
	 * Checks the kernel's candidate list for an application whose AID begins with A000000333. It
	 * returns -1 when the list count is 0, after passing a bilingual message to k.d. It returns -9
	 * when a ready list exists but no entry matches, and 0 when any entry matches or the kernel
	 * gives no ready list at all.
	 */
	private static int selectApp() {
		int iret = -1;

		int appnum = emvCore.EmvGetAppListNum();
		Log.d(logTag, "appnum = " + appnum);
		if (appnum == 0) { // 应用列表不存在

			Log.e(logTag, "no app in Applist");
			k.d(LanguageUtils
					.getInstance()
					.pickText("应用列表不存在",
							"The application list does not exist"));

			return iret;
		}

		// 扫描应用
		PosEmvAppList[] appList;
		appList = emvCore.EmvGetReadyAppList();

		if (appList != null) { // 遍历应用列表，查找银联应用
			int i = 0;
			String strAid = "";
			Log.d(logTag, "EMV_APPLIST-------1");
			boolean isUnionPay = false;
			for (i = 0; i < appList.length; i++) {

				// Only the first 5 AID bytes are converted, so only the AID's leading bytes take
				// part in the comparison below.
				strAid = ActivateRequestListener.bytesToHex(appList[i].AID, 5);
				Log.d(logTag, "strAid = " + strAid);
				// The loop does not stop at the first match; every entry is scanned and logged.
				if ("A000000333".equals(strAid)) {
					isUnionPay = true;
					Log.d(logTag, "EMV_APPLIST(i = " + i + ")");
				}

			}
			if (!isUnionPay) {
				Log.e(logTag, "外卡");
				return -9;
			}
		}
		iret = 0;
		return iret;
	}

	/**
	 * Builds the candidate list with the current appSelectMode, checks it with selectApp, then
	 * selects an application and folds kernel codes into this class's codes. Results: 0 for
	 * success, -2 and -3 for kernel 80 and 81, -4 for general failure, and -5, -6 and -7 for
	 * kernel -70022, -70004 and -70001. Selection that throws gives -8, and no matching ready
	 * application gives -9. The caller must set appSelectMode and gpoFlag first.
	 */
	private int doQpbocTrans() {
		// Starts at -9 so that the no-match result of selectApp falls through the inner switch and
		// is returned unchanged.
		int iResult = -9;

		Logger.logError(getClass(), "DoQpbocTrans>>>>>");
		int ret = emvCore.EmvCreateAppList(appSelectMode);
		Logger.logError(getClass(), "EmvCreateAppList[ret]: " + ret);
		try {
			// The returned service is discarded. Any exception is only printed, and the
			// transaction goes on.
			ServiceManager2.getInstance();
			ServiceManager2.getSecurityService();
		} catch (Exception e2) {
			e2.printStackTrace();
		}
		switch (ret) {
		case 0:// 成功
		{
			int i_selectApp = selectApp();

			switch (i_selectApp) {
			case -9:

				// 外卡 返回状态是 -9
				Log.e(logTag, "外卡");
				break;
			case -1:

				// 选择应用出错
				Log.e(logTag, "选择应用出错");
				iResult = -4;
				break;
			default:

				Logger.logError(getClass(), "goto EmvSelect App");
				Logger.logInfo(
						getClass(),
						"EmvCreateAppList   QPbocGetTerminalTransAttr() "
								+ ActivateRequestListener
										.bytesToSpacedHex(
												emvCore.QPbocGetTerminalTransAttr(),
												emvCore.QPbocGetTerminalTransAttr().length));

				try {
					// Three selection calls are possible. Mode 0 with gpoFlag false uses
					// PiccSelectAppNoGPO(0), mode 0 with gpoFlag true uses EmvSelectApp(0, 0), and
					// any other mode uses EmvSelectAppForLog(0, 1, 0).
					if (appSelectMode == 0) {
						if (gpoFlag == false) {

							Logger.logInfo(getClass(), "无读取log无GPO选择应用");
							iResult = emvCore.PiccSelectAppNoGPO(0);
						} else {

							Logger.logInfo(getClass(), "无读取log有GPO选择应用");
							iResult = emvCore.EmvSelectApp(0, 0);
						}

					} else {

						Logger.logInfo(getClass(), "有读取log有GPO选择应用");

						iResult = emvCore.EmvSelectAppForLog(0, 1, 0);

					}

				} catch (Exception e) {
					// A throw during selection is reported here with code 65282. That is why
					// runFlow's -8 case only releases the card and does not notify again.
					Intent data = new Intent();
					data.putExtra("state", "PBOC");
					data.putExtra("code", 65282);
					CallbackManager.getInstance().notifyResult(0, data);

					iResult = -8;
					// This break leaves only the inner switch; control then reaches the outer
					// break, and -8 is returned.
					break;
				}
				try {
					ServiceManager2.getInstance();
					ServiceManager2.getSecurityService();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				Logger
						.logInfo(
								getClass(),
								"EmvSelectApp   QPbocGetTerminalTransAttr() "
										+ ActivateRequestListener
												.bytesToSpacedHex(
														emvCore.QPbocGetTerminalTransAttr(),
														emvCore.QPbocGetTerminalTransAttr().length));

				Logger.logError(getClass(),
						"EmvSelect App[ret]:" + iResult);

				try {
					ServiceManager2.getInstance();
					// Reads tag 9F68 through the device service only for logging. A failure is
					// printed and does not change iResult.
					byte[] tag_9F68 = ServiceManager2
							.getDeviceService().getTlvData(0x9f68);
					if (tag_9F68 != null)
						Logger.logError(getClass(), "[9f68]:"
								+ ActivateRequestListener.bytesToSpacedHex(
										tag_9F68, tag_9F68.length));
					else
						Logger.logError(getClass(), "[9f68]:null");
				} catch (Exception e) {
					e.printStackTrace();
				}

				// 0x50 and 0x51 equal 80 and 81, the values handled for EmvCreateAppList below, so
				// both stages report them as -2 and -3.
				if (iResult == 0x50) {
					iResult = -2;
				} else if (iResult == 0x51) {
					iResult = -3;
				} else if (iResult == -70022) {
					iResult = -5;
				} else if (iResult == -70004) {
					iResult = -6; // 该卡被列入黑名单
				} else if (iResult == -70001) {
					iResult = -7;
				} else if (iResult != 0) {
					iResult = -4;
				} else {
					iResult = 0;
				}

				break;

			}

		}
			break;

		// When list creation fails, selectApp is skipped: 80 gives -2, 81 gives -3, and any other
		// nonzero value gives -4.
		case 80:
			iResult = -2;
			break;

		case 81:

			iResult = -3;
			break;
		default:
			iResult = -4;
			break;
		}

		return iResult;
	}

	/**
	 * Reads card log records with indexes 1 through 99 from the kernel and returns them as strings
	 * in read order, stopping at the first null record. An exception from the kernel is logged and
	 * not thrown.
	 */
	final List getLastTenLogs() {
		Logger.logInfo(getClass(),
				"getLastTenDetailInquiryInfo() >>>>>");

		List info = new ArrayList();
		String detailLog = null;
		int len = 100;
		for (int i = 1; i < len; i++) {
			Logger.logInfo(getClass(), "读取第" + i + "条记录");
			try {
				detailLog = emvCore.EmvReadCardLog(i);

			} catch (Exception e) {
				Logger.logInfo(getClass(), "读取日志出现异常 = "
						+ e.getMessage());
			}
			Logger.logInfo(getClass(), "detailLog = " + detailLog);
			if (detailLog == null) {
				Logger.logInfo(getClass(), "log is null ....");
				break;
			}

			info.add(detailLog);
		}

		Logger.logInfo(getClass(), "end getLastTenDetailInquiryInfo()");

		return info;
	}

	/**
	 * Prepares the kernel for a transaction of amount strAmt. It returns 0, or -1 when EmvPreProc
	 * rejects it. Settings are applied in this order: channel and terminal functions, terminal
	 * transaction attribute bytes when k.d() returns 0x102, transaction type, capabilities and
	 * merchant name, then the amount. The run methods call it with "0".
	 */
	public final int doPreProc(String strAmt) {

		int iResult = 0;
		Logger.logInfo(getClass(), "DoPreProc>>>>>>  strAmt :" + strAmt);

		// 设置交易渠道
		emvCore.EmvSetTransChannel(4);

		// 设置支持非接交易
		if (EmvInitState.getInstance().enabled) {
			// With EmvInitState's enabled flag set, only qPBOC is allowed; otherwise PICC support
			// is added.
			emvCore.EmvSetTermFunc(PosEmvCoreManager.SUPPORT_QPBOC);
		} else {
			emvCore.EmvSetTermFunc(PosEmvCoreManager.SUPPORT_QPBOC
					| PosEmvCoreManager.SUPPORT_PICC);

		}

		SharedPreferences.Editor editor1 = null;
		if (editor1 != null) {
			editor1.putBoolean("tradeWayBtn", false);
			editor1.commit();
		}

		Logger.logInfo(getClass(),
				"mApp.mCurrTran.getType() = " + k.d());

		// 0x102 is 258, which is one of the values for which setF55Bill builds field 55.
		if (k.d() == 0x102) {
			if (k.j()) {
				Logger.logInfo(getClass(), "不强制联机");
				byte[] tag9f66 = emvCore.QPbocGetTerminalTransAttr();
				// Clears the top bit of attribute byte 1, for example 0xC0 & 0x7F = 0x40, and then
				// turns on ICC support alongside qPBOC.
				tag9f66[1] = (byte) (tag9f66[1] & 0x7f);
				emvCore.QPbocSetTerminalTransAttr(tag9f66);
				emvCore.EmvSetTermFunc(PosEmvCoreManager.SUPPORT_QPBOC
						| PosEmvCoreManager.SUPPORT_ICC);
			} else {
				Logger.logInfo(getClass(), "强制联机");

				Logger
						.logInfo(
								getClass(),
								"mPosEmv.QPbocGetTerminalTransAttr() "
										+ ActivateRequestListener
												.bytesToSpacedHex(
														emvCore.QPbocGetTerminalTransAttr(),
														emvCore.QPbocGetTerminalTransAttr().length));

				// k.a(0x102) runs before the attribute bytes are read back and changed.
				k.a(0x102);

				byte[] tag9f66 = emvCore.QPbocGetTerminalTransAttr();

				// Sets bits 0x36 in byte 0 and bit 0x80 in byte 1, then hands the changed array
				// back through QPbocSetTerminalTransAttr.
				tag9f66[0] |= (byte) 0x36;
				tag9f66[1] |= 0x80;

				emvCore.QPbocSetTerminalTransAttr(tag9f66);
			}
		}

		// Terminal info is read, changed and written back, so only bTransType is altered.
		PosTermInfo termInfo = emvCore.EmvGetTermInfo();
		termInfo.bTransType = 2;
		emvCore.EmvSetTermInfo(termInfo);

		// 设置商户信息
		PosEmvParam termParm = emvCore.EmvGetTermPara();
		// When k.j() is false, ExCapability[3] gains bit 0x40 and Capability[1] becomes 0xE9,
		// which already includes the 0x20 bit that is ORed in next.
		if (!k.j()) { // 强制联机
			termParm.ExCapability[3] |= 0x40;
			termParm.Capability[1] = (byte) 0xE9;
			termParm.Capability[1] |= 0x20;
		}

		// 设置商户名称

		String merchName = k.c();
		// MerchName is filled with spaces before the GB2312 bytes are copied in, so a shorter name
		// ends up space padded. An encoded name longer than MerchName makes arraycopy throw. If
		// GB2312 is unsupported, EmvSetTermPara is skipped, and the capability changes above are
		// not applied either.
		try {
			byte[] retBuffer = merchName.getBytes("gb2312");
			Arrays.fill(termParm.MerchName, " ".getBytes("gb2312")[0]);
			System.arraycopy(retBuffer, 0, termParm.MerchName, 0,
					retBuffer.length);

			Logger.logInfo(getClass(), "设置商户信息  name:" + merchName);

			emvCore.EmvSetTermPara(termParm);
			Logger.logInfo(getClass(),
					"emv内核参数:"
							+ emvCore.EmvGetTermPara().toString());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// The amount goes to the kernel before EmvPreProc, which receives it again. Any nonzero
		// result from EmvPreProc becomes -1.
		emvCore.EmvInputAmt(strAmt, null);
		if (emvCore.EmvPreProc(strAmt) != 0) {
			Logger.logInfo(getClass(),
					"mPosEmv.EmvPreProc(strAmt) 失败");

			iResult = -1;
		} else {
			Logger
					.logInfo(
							getClass(),
							"mPosEmv.QPbocGetTerminalTransAttr() "
									+ ActivateRequestListener
											.bytesToSpacedHex(
													emvCore.QPbocGetTerminalTransAttr(),
													emvCore.QPbocGetTerminalTransAttr().length));
		}

		return iResult;
	}

	/**
	 * Runs the full contactless flow and reports the outcome through callbacks or handler
	 * messages, not a return value. For k.d() values 280 and 281 it preprocesses with amount "0"
	 * and turns GPO off, and 281 also switches to log selection. After a successful selection on
	 * that path it only posts a flow-state message. On any other value it runs terminal
	 * processing, the qPBOC transaction, CVM, record reading, the exception check and fDDA, then
	 * sends a result with field 55 and reversal data under code 513.
	 */
	public final void runFlow() {
		Logger.logInfo(getClass(), "DoQPbocFlowWithoutHandler");

		PosAccessoryManager mPosAccessory = PosAccessoryManager.getDefault();
		// The static selection state is reset on every run, so a previous enquiry cannot leave
		// mode 1 behind.
		appSelectMode = 0;
		if (k.d() == 280
				|| k.d() == 281) {
			Logger.logInfo(getClass(), "查询余额或者明细");
			gpoFlag = false;
			if (emvCore == null) {

				emvCore = PosEmvCoreManager.getDefault();
				emvCore.EmvEnvInit();

			}
			this.doPreProc("0");
			if (k.d() == 281) {
				appSelectMode = 1;
			}
		} else {
			gpoFlag = true;
		}
		int iRet = this.doQpbocTrans();
		Logger.logInfo(getClass(), "DoQpbocTrans() >>>>>  iret : " + iRet);
		Logger.logInfo(getClass(),
				"DoQpbocTrans   QPbocGetTerminalTransAttr() "
						+ ActivateRequestListener.bytesToSpacedHex(
								emvCore.QPbocGetTerminalTransAttr(),
								emvCore.QPbocGetTerminalTransAttr().length));

		// These codes come from doQpbocTrans's mapping. -6, and -2, -3 and -4, all reach the
		// default branch.
		if (iRet != 0) {
			Intent data = new Intent();
			// -5 and -7 share code 65292, -9 reports code 1001, -8 was already reported during
			// selection, and all other failures report code 771. Every case releases the card.
			switch (iRet) {
			case -5:
			case -7:
				data.putExtra("state", "PBOC");
				data.putExtra("code", 65292);
				CallbackManager.getInstance().notifyResult(0, data);

				// 移走卡片
				CardReaderHelper chhelper = new CardReaderHelper();
				chhelper.removeCard();
				chhelper.closeCard();
				break;
			case -8:
				// 移走卡片
				CardReaderHelper chhelperSelect = new CardReaderHelper();
				chhelperSelect.removeCard();
				chhelperSelect.closeCard();
				break;
			case -9: // 外卡

				Logger.logInfo(getClass(), "外卡，请刷卡支付");

				data.putExtra("state", "PBOC");
				data.putExtra("code", 1001);
				CallbackManager.getInstance().notifyResult(0, data);

				// 移走卡片
				CardReaderHelper chhelperother = new CardReaderHelper();
				chhelperother.removeCard();
				chhelperother.closeCard();
				break;
			default:
				data.putExtra("state", "PBOC");
				data.putExtra("code", 771);
				CallbackManager.getInstance().notifyResult(0, data);

				// 移走卡片
				CardReaderHelper chhelperOthers = new CardReaderHelper();
				chhelperOthers.removeCard();
				chhelperOthers.closeCard();
				break;
			}
		} else {
			// On the enquiry path, successful selection ends the card work here. k.c(9) and the
			// zero result are passed to k before the message id from k.n() is posted.
			if (k.d() == 280 || k.d() == 281) {
				k.c(9);
				k.d(iRet);
				int stateFlowMsg = k.n();
				uiHandler.sendEmptyMessage(stateFlowMsg);
			} else {
				// The flow continues only when QPbocTerminalProcess returns -70008. Any other
				// value is handed to k with k.c(4) and posted as a message, and the flow ends.
				iRet = emvCore.QPbocTerminalProcess();
				Logger
						.logInfo(
								getClass(),
								"DoQpbocTrans   QPbocGetTerminalTransAttr() "
										+ ActivateRequestListener
												.bytesToSpacedHex(
														emvCore.QPbocGetTerminalTransAttr(),
														emvCore.QPbocGetTerminalTransAttr().length));
				Logger.logInfo(getClass(),
						"QPbocTerminalProcess() >>>>>  iret : " + iRet);

				try {
					ServiceManager2.getInstance();
					ServiceManager2.getSecurityService();
				} catch (Exception e1) {
					e1.printStackTrace();
				}

				if (iRet != -70008) {
					k.c(4);
					k.d(iRet);
					int stateFlowMsg = k.n();
					uiHandler.sendEmptyMessage(stateFlowMsg);
					return;
				}

				// QPbocTrans must return 1 for the flow to continue. Any other result is handed to
				// k with k.c(9), posted as a message, and ends the flow.
				iRet = emvCore.QPbocTrans();
				Logger
						.logInfo(
								getClass(),
								"QPbocTrans   QPbocGetTerminalTransAttr() "
										+ ActivateRequestListener
												.bytesToSpacedHex(
														emvCore.QPbocGetTerminalTransAttr(),
														emvCore.QPbocGetTerminalTransAttr().length));
				Logger.logInfo(getClass(),
						"QPbocTrans() >>>>>  iret : " + iRet);

				try {
					ServiceManager2.getInstance();
					ServiceManager2.getSecurityService();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				if (iRet != 1) {
					Logger.logInfo(getClass(), "QPbocTrans() >>>>>  Msg.AC_TC");
					k.c(9);
					k.d(iRet);
					int stateFlowMsg = k.n();
					uiHandler.sendEmptyMessage(stateFlowMsg);

					return;
				}

				Logger.logInfo(getClass(), "准备终端认证QPbocDoCvm");

				// A CVM failure is seen only as an exception; the return value is not checked. The
				// catch records a message and k.b(-9), notifies code 65283, and returns without
				// releasing the card.
				try {
					emvCore.QPbocDoCvm();
				} catch (Exception e) {
					Logger.logInfo(getClass(), "QPbocDoCvm() >>>>>  出错");
					k.d(LanguageUtils
							.getInstance()
							.pickText("发生错误,交易终止",
									"An error occurred and the transaction terminated"));
					k.b(-9);
					Intent data = new Intent();
					data.putExtra("state", "PBOC");
					data.putExtra("code", 65283);
					CallbackManager.getInstance().notifyResult(0, data);
					return;
				}

				// Read-record results: 80 and 81 become -2 and -3, and -33 notifies code 65298;
				// all three then fall through to store the code in k, release the card and return.
				// -70004 beeps twice, notifies 65283 and releases the card. Any other nonzero
				// value beeps twice, releases the card and notifies 65282.
				iRet = emvCore.QPbocReadRecordData();
				Logger.logInfo(getClass(), "QPbocReadRecordData() >>>>>  iret : " + iRet);
				try {
					ServiceManager2.getInstance();
					ServiceManager2.getSecurityService();
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (iRet != 0) {
					if (iRet == 80) {
						iRet = -2;
					} else if (iRet == 81) {
						iRet = -3;
					} else if (iRet == -70004) { // 该卡被列入黑名单

						// Two beeps 200 ms apart; the sleep blocks whatever thread is running the
						// flow.
						mPosAccessory.setBeep(true, 1500, 500);// 发声 1
						try {
							Thread.currentThread();
							Thread.sleep(200);
						} catch (Exception e) {
							e.printStackTrace();
						}
						mPosAccessory.setBeep(true, 1500, 500);// 发声 2

						k.d(LanguageUtils.getInstance().pickText(
								"该卡被列入黑名单", "The card was blacklisted"));
						k.b(-1);

						Intent data = new Intent();
						data.putExtra("state", "PBOC");
						data.putExtra("code", 65283);
						CallbackManager.getInstance().notifyResult(0, data);

						// 移走卡片
						CardReaderHelper chhelper = new CardReaderHelper();
						chhelper.removeCard();
						chhelper.closeCard();
						return;

					} else if (iRet == -33) { // 闪卡
						Logger.logInfo(getClass(), "QPbocReadRecordData() >>>>>闪卡错误返回");

						Intent data = new Intent();
						data.putExtra("state", "PBOC");
						data.putExtra("code", 65298);
						CallbackManager.getInstance().notifyResult(0, data);
					} else {
						// 其它错误
						k.d(LanguageUtils.getInstance().pickText("交易失败",
								"Transaction failure"));
						k.b(-1);

						mPosAccessory.setBeep(true, 1500, 500);// 发声 1
						try {
							Thread.currentThread();
							Thread.sleep(200);
						} catch (Exception e) {
							e.printStackTrace();
						}
						mPosAccessory.setBeep(true, 1500, 500);// 发声 2
						// 移走卡片
						CardReaderHelper chhelper = new CardReaderHelper();
						chhelper.removeCard();
						chhelper.closeCard();

						Intent data = new Intent();
						data.putExtra("state", "PBOC");
						data.putExtra("code", 65282);
						CallbackManager.getInstance().notifyResult(0, data);

						return;
					}

					k.d(iRet);
					k.c(0);

					// 移走卡片
					CardReaderHelper chhelper = new CardReaderHelper();
					chhelper.removeCard();
					chhelper.closeCard();

					return;
				}

				// The exception check runs only when the kernel holds this tag, the same one later
				// read as tag_9f74. Only -70004 from EmvCheckException stops the flow; other
				// results go on to fDDA.
				byte[] tmp = emvCore.EmvGetTlvData(-24716);
				if (tmp != null) {
					PosTermInfo posTermInfo = emvCore.EmvGetTermInfo();
					// 通知内核进行异常文件检查
					posTermInfo.bExceptionFile = 1;
					// 设置终端信息
					emvCore.EmvSetTermInfo(posTermInfo);
					iRet = emvCore.EmvCheckException();
					if (iRet == -70004) {// 检测到黑名单

						mPosAccessory.setBeep(true, 1500, 500);// 发声 1
						try {
							Thread.currentThread();
							Thread.sleep(200);
						} catch (Exception e) {
							e.printStackTrace();
						}
						mPosAccessory.setBeep(true, 1500, 500);// 发声 2

						k.d(LanguageUtils.getInstance().pickText(
								"该卡被列入黑名单", "The card was blacklisted"));
						k.b(-1);
						// 移走卡片
						CardReaderHelper chhelper = new CardReaderHelper();
						chhelper.removeCard();
						chhelper.closeCard();

						Intent data = new Intent();
						data.putExtra("state", "PBOC");
						data.putExtra("code", 65283);
						CallbackManager.getInstance().notifyResult(0, data);

						return;
					}

				}

				// A single beep on reaching fDDA, unlike the double beep used for failures.
				mPosAccessory.setBeep(true, 1500, 500);

				// A nonzero fDDA result is reported as code 64261 with no data, and the card is
				// not released here.
				iRet = emvCore.QPbocFdda();
				Logger.logInfo(getClass(), "QPbocFdda() >>>>>  iret : " + iRet);

				try {
					ServiceManager2.getInstance();
					ServiceManager2.getSecurityService();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				if (iRet != 0) {
					CallbackManager.getInstance().notifyResult(8,
							Integer.valueOf(64261), null);
					return;
				}

				// delayedTask runs on the main looper 750 ms later, whatever happens in the rest
				// of this method.
				mainHandler.postDelayed(delayedTask, 750);
				// 电子现金余额
				long balance = emvCore.QPbocGetAvailableOffSpdAmt();
				Logger.logInfo(getClass(),
						"QPbocGetAvailableOffSpdAmt() >>>>>  " + balance);
				String balanceText = "" + balance;

				// Whether this tag is present is what is passed to k.c as a boolean.
				byte[] tag_9f74 = emvCore.EmvGetTlvData(-24716);
				if (tag_9f74 != null) {
					k.c(true);

				} else {
					k.c(false);
				}

				byte[] tmp_pan = emvCore.EmvGetTlvData(0x5a);
				if (tmp_pan != null) {
					// 卡片主帐号

					String strPan = ActivateRequestListener.bytesToHex(tmp_pan,
							tmp_pan.length);

					strPan = TlvUtil.stripTrailingF(strPan);
				}

				byte[] tag_5f34 = emvCore.EmvGetTlvData(0x5f34);
				if (tag_5f34 != null) {
					Logger.logError(getClass(), " "
							+ ActivateRequestListener.bytesToHex(tag_5f34,
									tag_5f34.length));
					ActivateRequestListener.bytesToHex(tag_5f34, tag_5f34.length);
				}

				byte[] tag_5f24 = emvCore.EmvGetTlvData(0x5f24);
				if (tag_5f24 != null) {
					Logger.logError(getClass(), " "
							+ ActivateRequestListener.bytesToHex(tag_5f24,
									tag_5f24.length));
					ActivateRequestListener.bytesToHex(tag_5f24, tag_5f24.length);
				}

				if (k.f() == null) {
					k.c("CUP");
				}
				k.d(0);
				k.d(LanguageUtils.getInstance()
						.pickText("交易成功", "A successful deal"));
				k.b(0);

				byte[] tag_95 = emvCore.EmvGetTlvData(0x95);
				String tmp_95 = null;
				if (tag_95 != null) {
					tmp_95 = ActivateRequestListener.bytesToHex(tag_95, tag_95.length);
				}

				byte[] tag_9b = emvCore.EmvGetTlvData(0x9b);
				String tmp_9b = null;
				if (tag_9b != null) {
					tmp_9b = ActivateRequestListener.bytesToHex(tag_9b, tag_9b.length);
				}

				// Negative arguments are two-byte tags written as signed shorts. For example,
				// 0x9F26 is 40742, and 40742 − 65536 = −24794.
				byte[] tag_9f26 = emvCore.EmvGetTlvData(-24794);
				String tmp_9f26 = null;
				if (tag_9f26 != null) {
					tmp_9f26 = ActivateRequestListener.bytesToHex(tag_9f26, tag_9f26.length);
				}

				byte[] tag_84 = emvCore.EmvGetTlvData(0x84);
				String tmp_84 = null;
				if (tag_84 != null) {
					tmp_84 = ActivateRequestListener.bytesToHex(tag_84, tag_84.length);
				}

				byte[] tag_9f36 = emvCore.EmvGetTlvData(-24778);
				String tmp_9f36 = null;
				if (tag_9f36 != null) {
					tmp_9f36 = ActivateRequestListener.bytesToHex(tag_9f36, tag_9f36.length);
				}

				byte[] tag_50 = emvCore.EmvGetTlvData(0x50);
				String tmp_label = null;
				if (tag_50 != null) {
					try {
						// The label bytes are decoded as GBK. If that charset is unsupported, the
						// label extra stays null.
						tmp_label = new String(tag_50, "GBK");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
						tmp_label = null;
					}
				}

				byte[] tag_apn = emvCore.EmvGetTlvData(-223);
				String tmp_apn = null;
				if (tag_apn != null) {
					try {
						tmp_apn = new String(tag_apn, "GBK");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
						tmp_apn = null;
					}
				}

				byte[] tag_9f10 = emvCore.EmvGetTlvData(-24816);
				String tmp_9f10 = null;
				if (tag_9f10 != null) {
					tmp_9f10 = ActivateRequestListener.bytesToHex(tag_9f10, tag_9f10.length);
				}

				byte[] tag_82 = emvCore.EmvGetTlvData(0x82);
				String tmp_82 = null;
				if (tag_82 != null) {
					tmp_82 = ActivateRequestListener.bytesToHex(tag_82, tag_82.length);
				}

				byte[] tag_csn = emvCore.EmvGetTlvData(0x5f34);
				String tmp_csn = null;
				if (tag_csn != null) {
					tmp_csn = ActivateRequestListener.bytesToHex(tag_csn, tag_csn.length);
				}

				byte[] tag_9f37 = emvCore.EmvGetTlvData(-24777);
				String tmp_9f37 = null;
				if (tag_9f37 != null) {
					tmp_9f37 = ActivateRequestListener.bytesToHex(tag_9f37, tag_9f37.length);
				}

				byte[] tag_9f34 = emvCore.EmvGetTlvData(-24780);
				String tmp_9f34 = null;
				if (tag_9f34 != null) {
					tmp_9f34 = ActivateRequestListener.bytesToHex(tag_9f34, tag_9f34.length);
				}

				byte[] tag_9f33 = emvCore.EmvGetTlvData(-24781);
				String tmp_9f33 = null;
				if (tag_9f33 != null) {
					tmp_9f33 = ActivateRequestListener.bytesToHex(tag_9f33, tag_9f33.length);
				}

				// A tag that is absent leaves its matching extra null.
				Intent intent = new Intent();
				intent.putExtra("TC", tmp_9f26); // 交易证书
				intent.putExtra("TVR", tmp_95); // TVR
				intent.putExtra("AID", tmp_84); // AID
				intent.putExtra("ATC", tmp_9f36); // ATC
				intent.putExtra("TSI", tmp_9b);
				intent.putExtra("APP_LABEL", tmp_label); // 应用标签
				intent.putExtra("APN", tmp_apn); // 应用首选名称
				intent.putExtra("IAD", tmp_9f10); // IAD--0x9f10
				intent.putExtra("AIP", tmp_82); // 应用交互特征
				intent.putExtra("CSN", tmp_csn); // 0x5F34
				intent.putExtra("Unpr Num", tmp_9f37); // 0x9f37不可预知数
				intent.putExtra("CVMR", tmp_9f34); // 0x9f34持卡人CVM结果
				intent.putExtra("Term Cap", tmp_9f33); // 0x9f33终端性能

				Logger.logError(getClass(), "TC" + tmp_9f26);
				Logger.logError(getClass(), "TVR" + tmp_95);
				Logger.logError(getClass(), "AID" + tmp_84);
				Logger.logError(getClass(), "ATC" + tmp_9f36);
				Logger.logError(getClass(), "TSI" + tmp_9b);
				Logger.logError(getClass(), "APP_LABEL" + tmp_label);
				Logger.logError(getClass(), "APN" + tmp_apn);
				Logger.logError(getClass(), "IAD" + tmp_9f10);
				Logger.logError(getClass(), "AIP" + tmp_82);
				Logger.logError(getClass(), "CSN" + tmp_csn);
				Logger.logError(getClass(), "Unpr Num" + tmp_9f37);
				Logger.logError(getClass(), "CVMR" + tmp_9f34);
				Logger.logError(getClass(), "Term Cap" + tmp_9f33);

				// Must run before setField55. It stores the TLV bytes in k.b and their length in
				// k.a, which the next call hex-encodes. For a k.d() value outside setF55Bill's
				// list it returns -1 and leaves both unchanged. Its return value is ignored here.
				setF55Bill();
				OnlineResultBuilder builder1 = new OnlineResultBuilder(intent);
				Logger.logError(getClass(), "电子现金交易成功");
				builder1.setField55(ActivateRequestListener.bytesToHex(k.b,
						k.a));
				builder1.setResultSuccess();
				Logger.logError(getClass(), "setResult(0)");

				// The cryptogram is read from the kernel again, and 8 bytes of it are converted
				// for setTc.
				builder1.setTc(ActivateRequestListener.bytesToHex(
						emvCore.EmvGetTlvData(-24794),
						8));

				// The reversal TLV bytes are expanded into a buffer twice their length, then
				// turned into a string for setReversalData.
				byte[] reverseData = setReverseF55();
				byte[] biuse_str_by = new byte[reverseData.length << 1];
				CommonUtils.expandNibbles(reverseData, 0, biuse_str_by, 0,
						biuse_str_by.length, true);
				String biuse_str = new String(biuse_str_by, 0, biuse_str_by.length);
				builder1.setReversalData(biuse_str);
				Logger.logError(getClass(), "setReversalData");
				// Success is reported with code 513 and the built result. The failures above use
				// 64261 or the PBOC Intent codes.
				CallbackManager.getInstance().notifyResult(8,
						Integer.valueOf(513), builder1.build());
			}
		}

	}

	/**
	 * A lighter flow that returns a code instead of calling back. It returns doQpbocTrans's
	 * nonzero code, or -1 when terminal processing does not give -70008 or QPbocTrans gives -70001
	 * or -9, and 0 otherwise. On the non-enquiry path it stops after reading records and copies
	 * the PAN, masked PAN, track 2, card sequence number and expiry date into resultIntent. No
	 * cryptogram or field 55 is built.
	 */
	public final int runSimpleFlow() {

		resultIntent = new CardResultIntent(new Intent());

		int iRet = 0;
		appSelectMode = 0;

		// Unlike runFlow, preprocessing with amount "0" always runs here, and the enquiry branch
		// runs it a second time.
		doPreProc("0");
		if (k.d() == 280
				|| k.d() == 281) {
			Logger.logInfo(getClass(), "简易流程查询余额或者明细");
			gpoFlag = false;
			if (emvCore == null) {

				emvCore = PosEmvCoreManager.getDefault();
				emvCore.EmvEnvInit();

			}
			this.doPreProc("0");

			if (k.d() == 281) {
				appSelectMode = 1;
			}

		} else {
			gpoFlag = true;
		}
		iRet = doQpbocTrans();

		if (iRet != 0) {
			return iRet;
		} else {
			if (k.d() == 280
					|| k.d() == 281) {
				k.c(9);
				k.d(iRet);
				int stateFlowMsg = k.n();
				uiHandler.sendEmptyMessage(stateFlowMsg);
			} else {
				iRet = emvCore.QPbocTerminalProcess();
				try {
					ServiceManager2.getInstance();
					ServiceManager2.getSecurityService();
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (iRet == -70008) {

					iRet = emvCore.QPbocTrans();

					try {
						ServiceManager2.getInstance();
						ServiceManager2.getSecurityService();
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Only -70001 and -9 abort; any other QPbocTrans result goes on to record
					// reading.
					if (iRet == -70001 || iRet == -9) {
						return -1;

					}

					// The result is stored but not checked. A missing PAN simply means setPan is
					// never called.
					iRet = emvCore.QPbocReadPanByReadRecord(); // for tag 5a
					try {
						ServiceManager2.getInstance();
						ServiceManager2.getSecurityService();
					} catch (Exception e) {
						e.printStackTrace();
					}
					byte[] tmp_pan = emvCore.EmvGetTlvData(0x5a);
					if (tmp_pan != null) {
						// 卡片主帐号

						String strPan = ActivateRequestListener.bytesToHex(
								tmp_pan, tmp_pan.length);

						// Trailing F characters are removed before storing, and maskSensitive
						// builds the masked form from the stripped PAN.
						strPan = TlvUtil.stripTrailingF(strPan);
						resultIntent.setPan(strPan);
						resultIntent.setMaskedPan(ActivateCallback.maskSensitive(strPan));
					}

					// 获得二磁道
					byte[] tag_57 = emvCore.EmvGetTlvData(0x57);
					if (tag_57 != null) {
						String strTrackInfo = ActivateRequestListener.bytesToHex(
								tag_57, tag_57.length);

						// The track 2 hex string goes to k.a as bytes and to resultIntent as a
						// string.
						k.a(ActivateRequestListener
								.bytesToHex(tag_57, tag_57.length).getBytes());
						resultIntent.setTrack2(ActivateRequestListener.bytesToHex(tag_57, tag_57.length));
						strTrackInfo.substring(0,
								strTrackInfo.indexOf("D"));

					}

					// 卡片序列号 0x5F34
					byte[] tag_5f34 = emvCore.EmvGetTlvData(0x5f34);
					if (tag_5f34 != null) {

						Logger.logError(getClass(), " "
								+ ActivateRequestListener.bytesToHex(tag_5f34,
										tag_5f34.length));

						ActivateRequestListener.bytesToHex(
								tag_5f34, tag_5f34.length);
						resultIntent.setCardSeqNum(ActivateRequestListener.bytesToHex(
								tag_5f34, tag_5f34.length));
					} else {
						// A missing sequence number is stored as null explicitly, while a missing
						// expiry date leaves that field unset.
						resultIntent.setCardSeqNum(null);
					}
					if (k.f() == null) {
						k.c("CUP");
					}

					// 卡片失效日期 0x5F24
					byte[] tag_5f24 = emvCore.EmvGetTlvData(0x5f24);
					if (tag_5f24 != null) {

						Logger.logError(getClass(), " "
								+ ActivateRequestListener.bytesToHex(tag_5f24,
										tag_5f24.length));

						ActivateRequestListener.bytesToHex(
								tag_5f24, tag_5f24.length);
						resultIntent.setExpiryDate(ActivateRequestListener.bytesToHex(
								tag_5f24, tag_5f24.length));
					}

				} else {
					return -1;
				}
			}

		}
		// The enquiry path also ends here with 0, after posting its message.
		return 0;
	}

	/**
	 * Builds ICC field 55 from kernel tags in a 256-byte scratch buffer. It does this only for
	 * k.d() values 258 to 261, 270, 274 to 276, 278, 279, 283 and 287 to 290; any other value
	 * returns -1 with nothing built. Tags are written in a fixed order through TlvUtil.writeTlv,
	 * which returns the next free index. The tags after the common set depend on k.l(). The
	 * trimmed bytes are logged through parseF55 and stored in k.b, with their length in k.a.
	 */
	public final int setF55Bill() {
		int iResult = 0;
		Logger.logInfo(getClass(), "setF55_BILL...");

		byte[] leg_field_55 = new byte[256];
		byte[] tag_9f26 = null;
		byte[] tag_9f27 = null;
		byte[] tag_9f10 = null;
		byte[] tag_9f37 = null;
		byte[] tag_9f36 = null;
		byte[] tag_95 = null;

		byte[] tag_9a = null;
		byte[] tag_9c = null;
		byte[] tag_9f02 = null;
		byte[] tag_5f2a = null;
		byte[] tag_82 = null;

		byte[] tag_9f1a = null;

		byte[] tag_9f03 = null;
		byte[] tag_9f33 = null;
		byte[] tag_9f1e = null;
		byte[] tag_84 = null;
		byte[] tag_9f09 = null;
		byte[] tag_9f41 = null;
		byte[] tag_9f34 = null;
		byte[] tag_9f35 = null;
		byte[] tag_9f74 = null;
		byte[] tag_9f63 = null;
		byte[] tag_8a = null;

		byte[] tag_91 = null;
		byte[] tag_71 = null;
		byte[] tag_72 = null;
		byte[] tag_df31 = null;

		int index = 0;

		int funType = k.d();
		Logger.logInfo(getClass(), "funType = " + funType);
		switch (k.d()) {
		case 258:
		case 259:
		case 260:
		case 261:
		case 270:
		case 274:
		case 275:
		case 276:
		case 278:
		case 279:
		case 283:
		case 287:
		case 288:
		case 289:
		case 290: {

		Logger.logInfo(getClass(), " %%%%     mPosEmv : " + emvCore);
		tag_9f26 = emvCore.EmvGetTlvData(-24794);

		// 设置9f26,大小为8
		if (tag_9f26 != null) {

			Logger.logInfo(getClass(), "0x9F26[appCryp]:"
							+ ActivateRequestListener.bytesToSpacedHex(
									tag_9f26, tag_9f26.length));
			// Tags of known length pass a fixed count, such as 8 here, while variable tags pass
			// their own array length.
			index = TlvUtil.writeTlv((short) -24794, tag_9f26,
					leg_field_55, index, 8);
		}

		// 设置9F10, 不定长
		tag_9f10 = emvCore.EmvGetTlvData(-24816);

		if (tag_9f10 != null) {
			Logger.logInfo(getClass(), "0x9F10[IAD]:" + ActivateRequestListener.bytesToHex(tag_9f10, tag_9f10.length));
			index = TlvUtil.writeTlv((short) -24816, tag_9f10, leg_field_55, index, tag_9f10.length);
		}

		// 设置9F27, 大小为1, 无9F27时由9F10第5字节推出
		tag_9f27 = emvCore.EmvGetTlvData(-24793);

		if (tag_9f27 != null) {

			Logger.logInfo(getClass(), "1>>>>0x9F27[CID]:"
							+ ActivateRequestListener.bytesToHex(
									tag_9f27, tag_9f27.length));
			index = TlvUtil.writeTlv((short) -24793, tag_9f27, leg_field_55, index, 1);

		} else {

			// With no 9F27 from the kernel, a one-byte value is derived from byte 4 of 9F10. When
			// 9F10 is absent too, no 9F27 is written.
			if (tag_9f10 != null) {

				byte cidB = tag_9f10[4];

				byte iByte = 0x00;

				cidB = (byte) ((cidB & 0x30));

				// Bits 0x30 shifted right by 4 give 0 to 3, which map to 0x00, 0x40, 0x80 and
				// 0x20. For example, byte 0x2A gives 0x2A & 0x30 = 0x20, and 0x20 >> 4 = 2, which
				// maps to 0x80.
				switch ((byte) ((cidB & 0x30) >> 4)) {
				case 0x00:
					iByte = 0x00;
					break;
				case 0x01:
					iByte = 0x40;
					break;
				case 0x02:
					iByte = (byte) 0x80;

					break;
				case 0x03:
					iByte = 0x20;
					break;
				}

				tag_9f27 = new byte[1];
				tag_9f27[0] = iByte;

				Logger.logInfo(getClass(), "2>>>>0x9F27[CID]:"+ ActivateRequestListener.bytesToHex(tag_9f27, tag_9f27.length));

				index = TlvUtil.writeTlv((short) -24793, tag_9f27, leg_field_55, index, 1);
			}

		}

		tag_9f37 = emvCore.EmvGetTlvData(-24777);

		if (tag_9f37 != null) {
			Logger.logInfo(getClass(), "0x9F37[unpredNum]:"
					+ ActivateRequestListener.bytesToHex(tag_9f37, tag_9f37.length));
			index = TlvUtil.writeTlv((short) -24777, tag_9f37, leg_field_55,index, 4);
		}

		tag_9f36 = emvCore.EmvGetTlvData(-24778);

		if (tag_9f36 != null) {
			Logger.logInfo(getClass(), "0x9F36[ATC]:"+ ActivateRequestListener.bytesToHex(tag_9f36, tag_9f36.length));
			index = TlvUtil.writeTlv((short) -24778, tag_9f36, leg_field_55,index, 2);
		}

		tag_95 = emvCore.EmvGetTlvData(0x95);
		if (tag_95 != null) {
			Logger.logInfo(getClass(), "0x95[TVR]:"+ ActivateRequestListener.bytesToHex(tag_95, tag_95.length));
			index = TlvUtil.writeTlv((short) 0x95, tag_95, leg_field_55, index,5);
		}

		tag_9a = emvCore.EmvGetTlvData(0x9a);

		if (tag_9a != null) {

			Logger.logInfo(getClass(), "0x9A[transDate]: "
					+ ActivateRequestListener.bytesToSpacedHex(tag_9a,
							tag_9a.length));
			index = TlvUtil.writeTlv((short) 0x9a, tag_9a, leg_field_55, index, 3);
		}

		tag_9c = emvCore.EmvGetTlvData(0x9c);

		if (tag_9c != null) {

			Logger.logInfo(getClass(), "0x9C[transType]:"
					+ ActivateRequestListener.bytesToHex(tag_9c, tag_9c.length));
			index = TlvUtil.writeTlv((short) 0x9c, tag_9c, leg_field_55, index, 1);
		}

		tag_9f02 = emvCore.EmvGetTlvData(-24830);

		// When the amount tag is missing, no amount element is written.
		if (tag_9f02 == null) {
			Logger.logInfo(getClass(), "0x9F02 is null");
			byte[] nullbytes = "000000".getBytes();
		} else {

			Logger.logInfo(getClass(), "0x9F02[transAmount]:"+ ActivateRequestListener.bytesToHex(tag_9f02, tag_9f02.length));
			index = TlvUtil.writeTlv((short) -24830, tag_9f02, leg_field_55,
					index, 6);
		}

		tag_5f2a = emvCore.EmvGetTlvData(0x5f2a);

		if (tag_5f2a != null) {

			Logger.logInfo(getClass(), "0x5F2A[currencyCode]:"+ ActivateRequestListener.bytesToHex(tag_5f2a, tag_5f2a.length));
			index = TlvUtil.writeTlv((short) 0x5f2a, tag_5f2a, leg_field_55, index, 2);
		}

		tag_82 = emvCore.EmvGetTlvData(0x82);

		if (tag_82 != null) {
			Logger.logInfo(getClass(), "0x82[appInter]:"+ ActivateRequestListener.bytesToHex(tag_82, tag_82.length));
			index = TlvUtil.writeTlv((short) 0x82, tag_82, leg_field_55, index, 2);
		}

		tag_9f1a = emvCore.EmvGetTlvData(-24806);

		if (tag_9f1a != null) {

			Logger.logInfo(getClass(), "0x9F1A[terCounCode]:"
					+ ActivateRequestListener.bytesToHex(tag_9f1a,
							tag_9f1a.length));
			index = TlvUtil.writeTlv((short) -24806, tag_9f1a, leg_field_55, index, 2);
		}

		tag_9f03 = emvCore.EmvGetTlvData(-24829);
		// A missing other-amount tag is written as six zero bytes, so this element is always
		// present.
		if (tag_9f03 == null) {

			tag_9f03 = new byte[6];
		}

		Logger.logInfo(getClass(), "0x9F03[amountOther]:"
				+ ActivateRequestListener.bytesToHex(tag_9f03, tag_9f03.length));
		index = TlvUtil.writeTlv((short) -24829, tag_9f03, leg_field_55, index, 6);

		tag_9f33 = emvCore.EmvGetTlvData(-24781);

		Logger.logInfo(getClass(), "0x9F33[terCapab]:"
				+ ActivateRequestListener.bytesToHex(tag_9f33, tag_9f33.length));
		index = TlvUtil.writeTlv((short) -24781, tag_9f33, leg_field_55, index, 3);

		// With k.l() true, the optional tags end with 8A. Otherwise the set adds 91, 71, 72 and
		// DF31, and drops 9F74 and 8A.
		if (k.l()) {
			Logger.logInfo(getClass(), "获取电子现金快速支付TAG");
			tag_9f1e = emvCore.EmvGetTlvData(-24802);

			if (tag_9f1e != null) {
				Logger.logInfo(getClass(), "0x9F1E[DataOut]:"
						+ ActivateRequestListener.bytesToHex(tag_9f1e,
								tag_9f1e.length));
				index = TlvUtil.writeTlv((short) -24802, tag_9f1e, leg_field_55,
						index, tag_9f1e.length);
			}

			tag_84 = emvCore.EmvGetTlvData(0x84);
			if (tag_84 != null) {
				Logger.logInfo(getClass(), "0x84[DataOut]:"
						+ ActivateRequestListener.bytesToHex(tag_84,
								tag_84.length));
				index = TlvUtil.writeTlv((short) 0x84, tag_84, leg_field_55,
						index, tag_84.length);
			}

			tag_9f09 = emvCore.EmvGetTlvData(-24823);

			if (tag_9f09 != null) {
				Logger.logInfo(getClass(), "0x9F09[DataOut]:"
						+ ActivateRequestListener.bytesToHex(tag_9f09,
								tag_9f09.length));
				index = TlvUtil.writeTlv((short) -24823, tag_9f09, leg_field_55,
						index, tag_9f09.length);
			}

			tag_9f41 = emvCore.EmvGetTlvData(-24767);

			if (tag_9f41 != null) {
				Logger.logInfo(getClass(), "0x9F41[DataOut]:"
						+ ActivateRequestListener.bytesToHex(tag_9f41,
								tag_9f41.length));
				index = TlvUtil.writeTlv((short) -24767, tag_9f41, leg_field_55,
						index, tag_9f41.length);
			}

			tag_9f34 = emvCore.EmvGetTlvData(-24780);

			if (tag_9f34 != null) {
				Logger.logInfo(getClass(), "0x9F34[DataOut]:"
						+ ActivateRequestListener.bytesToHex(tag_9f34,
								tag_9f34.length));
				index = TlvUtil.writeTlv((short) -24780, tag_9f34, leg_field_55,
						index, tag_9f34.length);
			}

			tag_9f35 = emvCore.EmvGetTlvData(-24779);
			if (tag_9f35 != null) {
				Logger.logInfo(getClass(), "0x9F35[DataOut]:"
						+ ActivateRequestListener.bytesToHex(tag_9f35,
								tag_9f35.length));
				index = TlvUtil.writeTlv((short) -24779, tag_9f35, leg_field_55,
						index, tag_9f35.length);
			}

			tag_9f74 = emvCore.EmvGetTlvData(-24716);
			if (tag_9f74 != null) {
				Logger.logInfo(getClass(), "0x9F74[DataOut]:"
						+ ActivateRequestListener.bytesToHex(tag_9f74,
								tag_9f74.length));
				index = TlvUtil.writeTlv((short) -24716, tag_9f74, leg_field_55,
						index, tag_9f74.length);
			}

			tag_9f63 = emvCore.EmvGetTlvData(-24733);
			if (tag_9f63 != null) {
				Logger.logInfo(getClass(), "0x9F63[DataOut]:"
						+ ActivateRequestListener.bytesToHex(tag_9f63,
								tag_9f63.length));
				index = TlvUtil.writeTlv((short) -24733, tag_9f63, leg_field_55,
						index, tag_9f63.length);
			}

			tag_8a = emvCore.EmvGetTlvData(0x8a);

			if (tag_8a != null) {
				Logger.logInfo(getClass(), "0x8A[authResCode]:"
						+ ActivateRequestListener.bytesToHex(tag_8a,
								tag_8a.length));
				index = TlvUtil.writeTlv((short) 0x8a, tag_8a, leg_field_55,
						index, 2);
			} else {
				// 默认给Y1
				index = TlvUtil.writeTlv((short) 0x8a, "Y1".getBytes(),
						leg_field_55, index, 2);
			}
		} else {

			tag_9f34 = emvCore.EmvGetTlvData(-24780);

			if (tag_9f34 != null) {
				Logger.logInfo(getClass(), "0x9F34[DataOut]:"
						+ ActivateRequestListener.bytesToHex(tag_9f34,
								tag_9f34.length));
				index = TlvUtil.writeTlv((short) -24780, tag_9f34, leg_field_55,
						index, tag_9f34.length);
			} else {

				// Without 9F34, three zero bytes are written, so the element is always present on
				// this path.
				index = TlvUtil.writeTlv((short) -24780, new byte[3],
						leg_field_55, index, 3);
			}

			tag_9f35 = emvCore.EmvGetTlvData(-24779);

			if (tag_9f35 != null) {

				Logger.logInfo(getClass(), "0x9F35[DataOut]:"
						+ ActivateRequestListener.bytesToHex(tag_9f35,
								tag_9f35.length));
				index = TlvUtil.writeTlv((short) -24779, tag_9f35, leg_field_55,
						index, tag_9f35.length);
			}

			tag_9f1e = emvCore.EmvGetTlvData(-24802);

			if (tag_9f1e != null) {
				Logger.logInfo(getClass(), "0x9F1E[DataOut]:"
						+ ActivateRequestListener.bytesToHex(tag_9f1e,
								tag_9f1e.length));
				index = TlvUtil.writeTlv((short) -24802, tag_9f1e,
						leg_field_55, index, tag_9f1e.length);
			}

			tag_84 = emvCore.EmvGetTlvData(0x84);

			if (tag_84 != null) {
				Logger.logInfo(getClass(), "0x84[DataOut]:"
						+ ActivateRequestListener.bytesToHex(tag_84,
								tag_84.length));
				index = TlvUtil.writeTlv((short) 0x84, tag_84, leg_field_55,
						index, tag_84.length);
			}

			tag_9f09 = emvCore.EmvGetTlvData(-24823);
			if (tag_9f09 != null) {
				Logger.logInfo(getClass(), "0x9F09[DataOut]:"
						+ ActivateRequestListener.bytesToHex(tag_9f09,
								tag_9f09.length));
				index = TlvUtil.writeTlv((short) -24823, tag_9f09, leg_field_55,
						index, tag_9f09.length);
			}

			tag_9f41 = emvCore.EmvGetTlvData(-24767);

			if (tag_9f41 != null) {
				Logger.logInfo(getClass(), "0x9F41[DataOut]:"
						+ ActivateRequestListener.bytesToHex(tag_9f41,
								tag_9f41.length));
				index = TlvUtil.writeTlv((short) -24767, tag_9f41, leg_field_55,
						index, tag_9f41.length);
			}

			tag_91 = emvCore.EmvGetTlvData(0x91);
			if (tag_91 != null) {
				Logger.logInfo(getClass(), "0x91[DataOut]:"
						+ ActivateRequestListener.bytesToHex(tag_91,
								tag_91.length));
				index = TlvUtil.writeTlv((short) 0x91, tag_91, leg_field_55,
						index, tag_91.length);
			}

			tag_71 = emvCore.EmvGetTlvData(0x71);
			if (tag_71 != null) {
				Logger.logInfo(getClass(), "0x71[DataOut]:"
						+ ActivateRequestListener.bytesToHex(tag_71,
								tag_71.length));
				index = TlvUtil.writeTlv((short) 0x71, tag_71, leg_field_55,
						index, tag_71.length);
			}

			tag_72 = emvCore.EmvGetTlvData(0x72);
			if (tag_72 != null) {
				Logger.logInfo(getClass(), "0x72[DataOut]:"
						+ ActivateRequestListener.bytesToHex(tag_72,
								tag_72.length));
				index = TlvUtil.writeTlv((short) 0x72, tag_72, leg_field_55,
						index, tag_72.length);
			}

			tag_df31 = emvCore.EmvGetTlvData(-8399);
			if (tag_df31 != null) {
				Logger.logInfo(getClass(), "0xDF31[DataOut]:"
						+ ActivateRequestListener.bytesToHex(tag_df31,
								tag_df31.length));
				// (short) 0xDF31 equals -8399, the same value used to read it.
				index = TlvUtil.writeTlv((short) 0xDF31, tag_df31, leg_field_55,
						index, tag_df31.length);
			}

			tag_9f63 = emvCore.EmvGetTlvData(-24733);
			if (tag_9f63 != null) {
				Logger.logInfo(getClass(), "0x9F63[DataOut]:"
						+ ActivateRequestListener.bytesToHex(tag_9f63,
								tag_9f63.length));
				index = TlvUtil.writeTlv((short) -24733, tag_9f63, leg_field_55,
						index, tag_9f63.length);
			}
		}

		// Only the index bytes that were written are kept, so the stored field has no trailing
		// zeros from the scratch buffer.
		byte[] arrF55 = new byte[index];
		System.arraycopy(leg_field_55, 0, arrF55, 0, arrF55.length);

		Logger.logInfo(getClass(), "Field55: "
				+ ActivateRequestListener.bytesToSpacedHex(arrF55, arrF55.length));
		parseF55(arrF55);
		k.b = arrF55;
		k.a = arrF55.length;
		break;
	}
		// Other values leave k.b and k.a as an earlier call set them.
		default:
			iResult = -1;
			break;
		}
		return iResult;
	}

	/**
	 * Builds the reversal TLV: 95 first with a fixed length of 5, then 9F1E and 9F10 only when
	 * present, trimmed to the bytes written. Unlike setF55Bill, it does not depend on k.d(), and
	 * it returns the bytes instead of storing them.
	 */
	public final byte[] setReverseF55() {
		Logger.logInfo(getClass(), "setReverseF55 ....");
		byte[] tmp_com55 = new byte[256];

		int index = 0;

		byte[] elsetag_95 = emvCore.EmvGetTlvData(0x95);

		index = TlvUtil.writeTlv((short) 0x95, elsetag_95, tmp_com55, index, 5);

		byte[] tag_9f1e = emvCore.EmvGetTlvData(-24802);
		if (tag_9f1e != null) {
			index = TlvUtil.writeTlv((short) -24802, tag_9f1e, tmp_com55, index,
					tag_9f1e.length);
		}

		byte[] tag_9f10 = emvCore.EmvGetTlvData(-24816);
		if (tag_9f10 != null) {
			index = TlvUtil.writeTlv((short) -24816, tag_9f10, tmp_com55, index,
					tag_9f10.length);
		}

		byte[] reverse55 = new byte[index];
		System.arraycopy(tmp_com55, 0, reverse55, 0, reverse55.length);
		Logger.logInfo(getClass(), "revers55 = "
				+ ActivateRequestListener.bytesToSpacedHex(reverse55, reverse55.length));
		return reverse55;
	}

}
