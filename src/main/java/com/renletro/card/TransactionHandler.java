/*
 * Runs each numbered message as one step of a contactless card transaction. It calls the EMV core
 * held statically on QpbocTransactor, reads EMV tags from it, and then either posts a follow-up
 * message number to the controller's uiHandler or reports data through CallbackManager. The
 * controller is the shared state: this handler reads and writes its contactless flag, its callback
 * reference and the static resultHandler and emvCore fields, so those must exist before messages
 * arrive. The order of steps is set by these chained messages, not by direct calls between
 * methods. An Exception thrown in any step is caught once at the end and reported as a failure
 * result.
 */
package com.renletro.card;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.evberia.custinforegist.CommonUtils;
import com.evberia.custinforegist.activity.login.ActivateCallback;
import com.evberia.custinforegist.activity.login.ActivateRequestListener;
import com.google.zxing.client.android.c.k;
import com.pos.sdk.accessory.PosAccessoryManager;
import com.renletro.card2.ServiceManager2;
import com.renletro.data.BalanceResultIntent;
import com.renletro.data.CardCodes;
import com.renletro.data.CardDataBuilder;
import com.renletro.data.CardInfo;
import com.renletro.data.OnlineLogResultIntent;
import com.renletro.data.OnlineResponse;
import com.renletro.data.OnlineResultBuilder;
import com.renletro.emv.EmvInitState;
import com.renletro.emv.HexUtil;
import com.renletro.emv.TlvUtil;
import com.renletro.language.LanguageUtils;
import com.renletro.log.Logger;
import com.renletro.verify.VerifyData;

import java.io.UnsupportedEncodingException;
import java.util.List;

/**
 * 交易结果回调处理。
 */
final class TransactionHandler extends Handler {
	
    /**
     * Transactor whose uiHandler, mainHandler, callback and contactless fields this handler
     * drives; it is set once in the constructor and never replaced here.
     */
    private QpbocTransactor controller;

    /**
     * Binds the handler to the given looper, so every handleMessage call runs one at a time, in
     * send order, on that looper's thread rather than on the caller's.
     */
    TransactionHandler(QpbocTransactor controller, Looper looper) {
        super(looper);
        this.controller = controller;
    }//TransactionHandler

    /**
     * Dispatches on msg.what, and codes not listed reach the empty default and do nothing. Each
     * case ends its step by sending a message number to uiHandler or to the PbocManager handler,
     * or by sending a result to CallbackManager; several cases release the EMV device first. All
     * cases share one try, so a thrown Exception (null tag data, bad number parsing, a failing SDK
     * call) skips the rest of that case and goes to the failure report at the bottom.
     */
    @Override
    public final void handleMessage(Message msg) {
    	
    	// Fetched once per message before the try, so an exception from getDefault is not turned
    	// into the failure report below.
    	PosAccessoryManager pm = PosAccessoryManager.getDefault();
        try {
            // Scratch variables shared across cases; tlvData is overwritten on every tag read, so
            // each value must be converted before the next EmvGetTlvData call.
            int iRet;
            byte[] tlvData;
            Intent result;
            long availableOffSpdAmt;
            switch (msg.what) {
            case 1: //设备关闭
                // The device is released first, then the LEDs selected by mask 0xf0 are switched
                // off, and only then is k.k() checked.
                QpbocTransactor.emvCore.EmvDevRelease();

                pm.setLed(0xf0, false);
                iRet = k.k();
                // A negative result gives two beeps separated by a 200 ms sleep; the sleep blocks
                // this handler's looper, so no other message is handled during it.
                if (iRet < 0) {
                    pm.setBeep(true, 1500, 500);
                    try {
						Thread.currentThread().sleep(200);
					} catch (Exception e) {
						e.printStackTrace();
					}
                    pm.setBeep(true, 1500, 500);
                }
                break;
                
            case 0: //检测寻卡状态
            	
                // Only the listed negative codes are mapped; a result of 0 sends nothing from this
                // case.
                iRet = k.o();
                if (iRet == -2) {
                    controller.uiHandler.sendEmptyMessage(14);
                } else if (iRet == -3) {
                    controller.uiHandler.sendEmptyMessage(15);
                } else if (iRet == -5) {
                    // Only the first 8 bytes of tag 4F are hex-encoded, giving 16 characters to
                    // compare with the 16-character AID; calling equals on the literal makes a
                    // null AID a plain mismatch.
                    String AID = ActivateRequestListener.bytesToHex(QpbocTransactor.emvCore.EmvGetTlvData(0x4f), 8);
                    if ("A000000333010106".equals(AID)) //检测到电子钱包卡片
                    {
                        k.d(LanguageUtils.getInstance().pickText("余额不足", "Lack of balance")); //余额不足
                        k.b(-1); //交易结果失败
                        controller.uiHandler.sendEmptyMessage(1);
                    } else {
                        // Any other AID continues through uiHandler message 9 and marks the
                        // controller contactless, which later routes case 7 into its contactless
                        // branch.
                        controller.uiHandler.sendEmptyMessage(9);
                        k.d(2);
                        controller.contactless = true;
                    }
                } else if (iRet == -6) {
                    // The blacklist result ends the transaction by sending message 1 at once, with
                    // no delay.
                    k.d(LanguageUtils.getInstance().pickText("该卡被列入黑名单", "The card was blacklisted")); //该卡被列入黑名单
                    k.b(-1); //交易结果失败
                    controller.uiHandler.sendEmptyMessage(1); //结束交易
                } else if (iRet != 0) { //检测失败
                	k.d(LanguageUtils.getInstance().pickText("请选择其他界面", "Please select other interfaces")); //请选择其他界面
                    k.b(-1); //交易结果失败
                    controller.uiHandler.sendEmptyMessage(1); //结束交易
                }
                break;
            case 8: //完成交易
            {
                Logger.logError(getClass(), "TOSENDFINALREQ");
                // The response code comes from whatever QpbocTransactor.setF38 returns, wrapped by
                // OnlineResponse; the comparisons below treat it as a two-character code.
                OnlineResponse resp = new OnlineResponse(QpbocTransactor.setF38());
                String PosRspCode = resp.getRspCode();
                Logger.logError(getClass(), "PosRspCode = " + PosRspCode);
                Logger.logError(getClass(), "联机后处理---1");
                // Approval is decided by reassigning the literal "00". Codes 00, 10, 11, A2, A4,
                // A5 and A6 end up approved. Code 01 only reads tag 5A and stays "01". Any other
                // code is left unchanged, so the identity check below fails for it.
                if ("01".equals(PosRspCode)) {
                    tlvData = QpbocTransactor.emvCore.EmvGetTlvData(0x5A);
                    String tagValue = new String(tlvData, 0, tlvData.length);
                } else if ("00".equals(PosRspCode) || "10".equals(PosRspCode) || "11".equals(PosRspCode)) {
                    PosRspCode = "00"; //表示批准
                } else {
                    if ("A2".equals(PosRspCode) || "A4".equals(PosRspCode) || "A5".equals(PosRspCode) || "A6".equals(PosRspCode)) {
                        PosRspCode = "00"; //表示批准
                    }
                }
                // -1 marks a failed read; otherwise the amount is in hundredths, so 12345 is shown
                // as 123.45.
                availableOffSpdAmt = QpbocTransactor.emvCore.QPbocGetAvailableOffSpdAmt(); //获取可用脱机消费余额
                if (availableOffSpdAmt != -1) {
                    k.d(LanguageUtils.getInstance().pickText("可用脱机消余额:"+(double)availableOffSpdAmt/100+"元","The unbalance can be used offline:"+(double)availableOffSpdAmt/100+"yuan"));
                    k.b(0); //交易成功
                } else {
                    k.d(LanguageUtils.getInstance().pickText("获取可用脱机消余额失败","Obtain the available offline cancellation balance failed")); //交易失败
                    k.b(-1); //交易失败
                }
                // PosRspCode 只在批准时被赋为字面量 "00"
                if (PosRspCode == "00") //Pos返回批准
                {
                    // Thirteen tag values are collected for the approved result; each stays null
                    // when the core has no data for that tag, and the null goes into the Intent as
                    // is.
                    String TVR = null;
                    String TSI = null;
                    String TC = null;
                    String ATC = null;
                    String AID = null;
                    String APPLABEL = null;
                    String APN = null;
                    String IAD = null;
                    String AIP = null;
                    String CSN = null;
                    String UnprNum = null;
                    String CVMR = null;
                    String TermCap = null;
                    // Tags that fit in one byte, such as 0x95 and 0x82, are passed as positive
                    // ints. Two-byte tags starting at 0x9F are passed as their signed 16-bit
                    // value: 0x9F26 is 40742, and 40742 - 65536 gives -24794.
                    tlvData = QpbocTransactor.emvCore.EmvGetTlvData(0x95);
                    if (tlvData != null) {
                        TVR = ActivateRequestListener.bytesToHex(tlvData, tlvData.length);
                    }
                    tlvData = QpbocTransactor.emvCore.EmvGetTlvData(0x9B);
                    if (tlvData != null) {
                        TSI = ActivateRequestListener.bytesToHex(tlvData, tlvData.length);  
                    }      
                    tlvData = QpbocTransactor.emvCore.EmvGetTlvData(-24794); //0x9F26
                    if (tlvData != null) {
                        TC = ActivateRequestListener.bytesToHex(tlvData, tlvData.length);           
                    }
                    tlvData = QpbocTransactor.emvCore.EmvGetTlvData(0x84);
                    if (tlvData != null) {
                        AID = ActivateRequestListener.bytesToHex(tlvData, tlvData.length);
                    }
                    tlvData = QpbocTransactor.emvCore.EmvGetTlvData(-24778); //0x9F36
                    if (tlvData != null) {
                        ATC = ActivateRequestListener.bytesToHex(tlvData, tlvData.length);
                    }
                    tlvData = QpbocTransactor.emvCore.EmvGetTlvData(0x50);
                    if (tlvData != null) {
                        try {
                            // The application label and the FF21 value are decoded as GBK text
                            // rather than hex; an encoding failure nulls only that one field.
                            APPLABEL = new String(tlvData, "GBK");
                        } catch (UnsupportedEncodingException e) {
                            APPLABEL = null;
                            e.printStackTrace();
                        }
                    }
                    // 0xFF21 is 65313, so its signed 16-bit form is 65313 - 65536 = -223.
                    tlvData = QpbocTransactor.emvCore.EmvGetTlvData(-223); //0xFF21
                    if (tlvData != null) {
                        try {
                            APN = new String(tlvData, "GBK");
                        } catch (UnsupportedEncodingException e) {
                            APN = null;
                            e.printStackTrace();
                        }
                    }
                    tlvData = QpbocTransactor.emvCore.EmvGetTlvData(-24816); //0x9F10
                    if (tlvData != null) {
                        IAD = ActivateRequestListener.bytesToHex(tlvData, tlvData.length);
                    }
                    tlvData = QpbocTransactor.emvCore.EmvGetTlvData(0x82);
                    if (tlvData != null) {
                        AIP = ActivateRequestListener.bytesToHex(tlvData, tlvData.length);      
                    }
                    // 0x5F34 is 24372, below 32768, so its signed and unsigned forms match and it
                    // is passed as written.
                    tlvData = QpbocTransactor.emvCore.EmvGetTlvData(0x5F34);
                    if (tlvData != null) {
                        CSN = ActivateRequestListener.bytesToHex(tlvData, tlvData.length);        
                    }
                    tlvData = QpbocTransactor.emvCore.EmvGetTlvData(-24777); //0x9F37
                    if (tlvData != null) {
                        UnprNum = ActivateRequestListener.bytesToHex(tlvData, tlvData.length);            
                    }
                    tlvData = QpbocTransactor.emvCore.EmvGetTlvData(-24780); //0x9F34
                    if (tlvData != null) {
                        CVMR = ActivateRequestListener.bytesToHex(tlvData, tlvData.length);
                    }
                    tlvData = QpbocTransactor.emvCore.EmvGetTlvData(-24781); //0x9F33
                    if (tlvData != null) {
                        TermCap = ActivateRequestListener.bytesToHex(tlvData, tlvData.length);
                    }
                    // These extra keys, including the spaced "Unpr Num" and "Term Cap", are the
                    // names in the Intent handed to OnlineResultBuilder; the ARQC branch of case 9
                    // uses the same keys.
                    result = new Intent();
                    // 获取要返回的数据   合并数据
                    result.putExtra("TC", TC);
                    result.putExtra("TVR", TVR); //95 终端验证结果
                    result.putExtra("AID", AID);
                    result.putExtra("ATC", ATC); //9F36 ATC 卡交易序列号  
                    result.putExtra("TSI", TSI);//9B tsi交易状态信息 
                    result.putExtra("APP_LABEL", APPLABEL);//50 应用标签  
                    result.putExtra("APN", APN);
                    result.putExtra("IAD", IAD); //9F10 发卡行应用数据
                    result.putExtra("AIP", AIP);  //82 AIP 应用交互特征
                    result.putExtra("CSN", CSN);
                    result.putExtra("Unpr Num", UnprNum);
                    result.putExtra("CVMR", CVMR); //0x9f34
                    result.putExtra("Term Cap", TermCap);//tlv 9f33   
                    
                    // init() is called before any setter; the cryptogram, issuer script and F55
                    // data are added after it.
                    OnlineResultBuilder onlineResultBuilder = new OnlineResultBuilder(result);
                    onlineResultBuilder.init();
                    // Tag 9F26 is read again here and only its first 8 bytes are encoded, giving
                    // 16 hex characters, while the TC extra above holds the full length.
                    tlvData = QpbocTransactor.emvCore.EmvGetTlvData(-24794); //0x9F26
                    if(tlvData != null){
                        Logger.logInfo(getClass(), "0x9F26[outdata]:" + tlvData);
                        String data = ActivateRequestListener.bytesToHex(tlvData, 8);
                        onlineResultBuilder.setCryptogram(data);
                    }
                    Logger.logInfo(getClass(), "[getIssuerScript]:" + k.i());
                    // The issuer script is hex-encoded only when k.i() is non-null; otherwise the
                    // builder gets no script.
                    if(null != k.i()){
                    	onlineResultBuilder.setIssuerScript(ActivateRequestListener.bytesToHex(k.i(), k.i().length));
                    }
                    Logger.logInfo(getClass(), "onTransactionResult----11");
                    
                    Logger.logInfo(getClass(), "onTransactionResult----22");
                    // The setReverseF55 output is used without a null check, since its length is
                    // read directly; a null would throw and end in the failure report.
                    byte[] PosRspCode1 = controller.setReverseF55();
                    Logger.logInfo(getClass(), "onTransactionResult----33");
                    onlineResultBuilder.setF55Data(ActivateRequestListener.bytesToHex(PosRspCode1, PosRspCode1.length));
                    Logger.logInfo(getClass(), "onTransactionResult----44");
                    
                    // On approval the result is reported under 8 with 513. Any other response code
                    // reports 516 with no data. In both cases uiHandler gets message 1 ten
                    // milliseconds later.
                    CallbackManager.getInstance().notifyResult(8, Integer.valueOf(513), onlineResultBuilder.build());
                } else {
                    CallbackManager.getInstance().notifyResult(8, Integer.valueOf(516), null);
                }
                controller.uiHandler.sendEmptyMessageDelayed(1, 10);
            }
                break;
            case 4: //卡片复位并进行处理约束检测
                Logger.logError(getClass(), "TODOTERMPROCES");
                // k.b receives the raw result before the switch, so every outcome is recorded,
                // including -70009 and -70008, which continue through messages 10 and 9.
                iRet = k.o();
                k.b(iRet);
                switch (iRet) {
                case -70009:
                    controller.uiHandler.sendEmptyMessage(10);
                    break;
                case -70008:
                    controller.uiHandler.sendEmptyMessage(9);
                    break;
                // Any other result releases the device before queuing message 1.
                default:
                	k.d(LanguageUtils.getInstance().pickText("交易失败", "Transaction failure")); //交易失败
                    QpbocTransactor.emvCore.EmvDevRelease();
                    controller.uiHandler.sendEmptyMessageDelayed(1, 10);
                    break;
                }
                break;
            case 5:
                Logger.logError(getClass(), "TODOFDDA");
                iRet = k.o();
                Logger.logError(getClass(), "QPbocFdda return: " + iRet);
                // Only 0 counts as success; any other result sends message 12 to uiHandler with no
                // delay.
                if (iRet == 0) {
                    availableOffSpdAmt = QpbocTransactor.emvCore.QPbocGetAvailableOffSpdAmt(); //获取可用脱机消费余额
                    String offSpdAmt = "" + availableOffSpdAmt;
                    // 0x9F74 is 40820, whose signed form is -24716; k.c gets true only when the
                    // core holds that tag.
                    if (QpbocTransactor.emvCore.EmvGetTlvData(-24716) != null) { //0x9F74
                        k.c(true);
                    } else {
                        k.c(false);
                    }
                    
                    k.d(LanguageUtils.getInstance().pickText("交易成功", "A successful deal")); //交易成功
                    k.b(0);
                    controller.uiHandler.sendEmptyMessageDelayed(1, 0);
                } else {
                    controller.uiHandler.sendEmptyMessageDelayed(12, 0);
                }
                break;
            case 6: //交易成功并结束
            	
                // Release, success marking and the offline amount read happen in this order, then
                // message 1 follows after 10 ms.
                QpbocTransactor.emvCore.EmvDevRelease();
                k.d(LanguageUtils.getInstance().pickText("交易成功", "A successful deal")); //交易成功
                k.b(0);
                availableOffSpdAmt = QpbocTransactor.emvCore.QPbocGetAvailableOffSpdAmt();//获取可用脱机消费余额
                if (availableOffSpdAmt != -1) {
                    String ll = String.valueOf(availableOffSpdAmt);
                }
                controller.uiHandler.sendEmptyMessageDelayed(1, 10);
                break;
            case 7: //持卡人验证
            {
                // The CVM result is taken before the ServiceManager2 lookups. Their results are
                // discarded, and any exception from them is printed and swallowed, so this case
                // still continues.
                iRet = QpbocTransactor.emvCore.QPbocDoCvm();
                Logger.logError(getClass(), "TODOCVM");
                Logger.logError(getClass(), "ret = " + iRet);
                try {
                    ServiceManager2.getInstance();
					ServiceManager2.getSecurityService();
				} catch (Exception e) {
					e.printStackTrace();
				}
                // Trace: -70005 always enters and, being negative, reports code 770. When
                // contactless is true, a negative result also reports 770, while 0 or above goes
                // to the preference check. Any other case sends 21 to uiHandler.
                if (iRet == -70005
                    || controller.contactless)
                {
                    if (iRet < 0) {
                        Logger.logError(getClass(), "输入联机pin失败");
                        
                        // Failure is reported under callback 0 as state "PBOC" with code 770, the
                        // same shape used by the balance failure and the outer catch.
                        Intent afterTreat = new Intent();
                        afterTreat.putExtra("state", "PBOC");
                        afterTreat.putExtra("code", 770);
                        CallbackManager.getInstance().notifyResult(0, afterTreat);
                    } else {
                    	//检查交易方式
                    	SharedPreferences sharedPreferences = null;
                    	boolean isOpen = sharedPreferences != null && sharedPreferences.getBoolean("tradeWayBtn", false);
                    	
                		if (isOpen) {
                			CallbackManager.getInstance().notifyResult(6, Boolean.valueOf(true), Integer.valueOf(3));
                		}
                    }
                } else {
                	
                    controller.uiHandler.sendEmptyMessage(21);
                }
            }
                break;
            case 9:
            {
                Logger.logError(getClass(), "TODOQPBOCTRANS");
                iRet = k.o();
                // k.d() is checked before iRet is used, so 280 and 281 send 20 and 22 and leave
                // the whole case, even though k.o() has already run.
                if (k.d() == 280) {
                    controller.uiHandler.sendEmptyMessage(20);
                    break;
                }
                if (k.d() == 281) {
                    controller.uiHandler.sendEmptyMessage(22);
                    break;
                }
                // The inner switch maps the k.o() result. 0 declines; 1 takes the path logged as
                // AC_TC; 2 prepares online data; 80 and 81 release the device and send 14 and 15;
                // anything else sends 11.
                switch (iRet) {
                case 0:
                {
                    // The decline path releases the device before reading the offline amount,
                    // which is only logged.
                    QpbocTransactor.emvCore.EmvDevRelease();
                    Logger.logError(getClass(), "trans denil"); //交易拒绝
                    availableOffSpdAmt = QpbocTransactor.emvCore.QPbocGetAvailableOffSpdAmt();//获取可用脱机消费余额
                    if (availableOffSpdAmt != -1) {
                        Logger.logInfo(QpbocTransactor.class, "可用脱机消余额: " + availableOffSpdAmt);
                    }
                    k.d(LanguageUtils.getInstance().pickText("交易拒绝", "Transaction declined to")); //交易拒绝
                    k.b(-1); // 交易结果失败
                    controller.uiHandler.sendEmptyMessageDelayed(1, 10);
                    break;
                }
                case 1:
                {
                    Logger.logError(getClass(), "AC_TC");
                    // The QPbocDoCvm result is ignored, and record data is read before the device
                    // is released.
                    QpbocTransactor.emvCore.QPbocDoCvm();
                    int readRet = QpbocTransactor.emvCore.QPbocReadRecordData();
                    QpbocTransactor.emvCore.EmvDevRelease();
                    Logger.logError(getClass(), "QPbocReadRecordData return :" + readRet);
                    try {
                        ServiceManager2.getInstance();
                        ServiceManager2.getSecurityService();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // readRet 80 and 81 reuse messages 14 and 15; 0 beeps and sends 5; any other
                    // value is reported as a failure.
                    if (readRet == 80) {
                        controller.uiHandler.sendEmptyMessageDelayed(14, 10);
                        break;
                    }
                    if (readRet == 81) {
                        controller.uiHandler.sendEmptyMessageDelayed(15, 10);
                        break;
                    }
                    if (readRet == 0) {
                        pm.setBeep(true, 1500, 500);
                        Logger.logError(getClass(), "请移卡 TC");
                        controller.uiHandler.sendEmptyMessageDelayed(5, 10);
                        break;
                    }
                    k.d(LanguageUtils.getInstance().pickText("交易失败", "Transaction failure")); //交易失败
                    k.b(-1);
                    controller.uiHandler.sendEmptyMessageDelayed(1, 10);
                    break;
                }
                case 2:
                {
                    Logger.logError(getClass(), "请移卡 ARQC");
                    // prepareOnline runs before any tag is read, so the tags below reflect the
                    // core's state after it.
                    controller.prepareOnline();
                    String TVR = null;
                    String TSI = null;
                    String TC = null;
                    String ATC = null;
                    String AID = null;
                    String APPLABEL = null;
                    String APN = null;
                    String IAD = null;
                    String AIP = null;
                    String CSN = null;
                    String UnprNum = null;
                    String CVMR = null;
                    String TermCap = null;
                    tlvData = QpbocTransactor.emvCore.EmvGetTlvData(0x95);
                    if (tlvData != null) {
                        TVR = ActivateRequestListener.bytesToHex(tlvData, tlvData.length);
                    }
                    tlvData = QpbocTransactor.emvCore.EmvGetTlvData(0x9B);
                    if (tlvData != null) {
                        TSI = ActivateRequestListener.bytesToHex(tlvData, tlvData.length);
                    }
                    // Here the two-byte tags are passed as plain positive ints such as 0x9F26, not
                    // as the signed forms used in case 8.
                    tlvData = QpbocTransactor.emvCore.EmvGetTlvData(0x9F26);
                    if (tlvData != null) {
                        TC = ActivateRequestListener.bytesToHex(tlvData, tlvData.length);
                    }
                    tlvData = QpbocTransactor.emvCore.EmvGetTlvData(0x84);
                    if (tlvData != null) {
                        AID = ActivateRequestListener.bytesToHex(tlvData, tlvData.length);
                    }
                    tlvData = QpbocTransactor.emvCore.EmvGetTlvData(0x9F36);
                    if (tlvData != null) {
                        ATC = ActivateRequestListener.bytesToHex(tlvData, tlvData.length);
                    }
                    tlvData = QpbocTransactor.emvCore.EmvGetTlvData(0x50);
                    if (tlvData != null) {
                        try {
                            APPLABEL = new String(tlvData, "GBK");
                        } catch (UnsupportedEncodingException e) {
                            APPLABEL = null;
                            e.printStackTrace();
                        }
                    }
                    tlvData = QpbocTransactor.emvCore.EmvGetTlvData(0xFF21);
                    if (tlvData != null) {
                        try {
                            APN = new String(tlvData, "GBK");
                        } catch (UnsupportedEncodingException e) {
                            APN = null;
                            e.printStackTrace();
                        }
                    }
                    tlvData = QpbocTransactor.emvCore.EmvGetTlvData(0x9F10);
                    if (tlvData != null) {
                        IAD = ActivateRequestListener.bytesToHex(tlvData, tlvData.length);
                    }
                    tlvData = QpbocTransactor.emvCore.EmvGetTlvData(0x82);
                    if (tlvData != null) {
                        AIP = ActivateRequestListener.bytesToHex(tlvData, tlvData.length);
                    }
                    tlvData = QpbocTransactor.emvCore.EmvGetTlvData(0x5F34);
                    if (tlvData != null) {
                        CSN = ActivateRequestListener.bytesToHex(tlvData, tlvData.length);
                    }
                    tlvData = QpbocTransactor.emvCore.EmvGetTlvData(0x9F37);
                    if (tlvData != null) {
                        UnprNum = ActivateRequestListener.bytesToHex(tlvData, tlvData.length);
                    }
                    tlvData = QpbocTransactor.emvCore.EmvGetTlvData(0x9F34);
                    if (tlvData != null) {
                        CVMR = ActivateRequestListener.bytesToHex(tlvData, tlvData.length);
                    }
                    tlvData = QpbocTransactor.emvCore.EmvGetTlvData(0x9F33);
                    if (tlvData != null) {
                        TermCap = ActivateRequestListener.bytesToHex(tlvData, tlvData.length);
                    }
                    result = new Intent();
                    result.putExtra("TC", TC);
                    result.putExtra("TVR", TVR);
                    result.putExtra("AID", AID);
                    result.putExtra("ATC", ATC);
                    result.putExtra("TSI", TSI);
                    Logger.logInfo(getClass(), "APP_LABEL = " + APPLABEL);
                    result.putExtra("APP_LABEL", APPLABEL);
                    result.putExtra("APN", APN);
                    result.putExtra("IAD", IAD);
                    result.putExtra("AIP", AIP);
                    result.putExtra("CSN", CSN);
                    result.putExtra("Unpr Num", UnprNum);
                    result.putExtra("CVMR", CVMR);
                    result.putExtra("Term Cap", TermCap);
                    // The new CardInfo is stored in the static QpbocTransactor.resultHandler, and
                    // all later calls in this branch go through that same object.
                    CardInfo cardInfo = QpbocTransactor.resultHandler = new CardInfo(result);
                    cardInfo.setTerminalData(ActivateRequestListener.bytesToHex(k.b, k.a));
                    k.c(false);
                    // contactless is set before the card data is reported, so a later case 7 goes
                    // through its contactless branch.
                    controller.contactless = true;
                    //磁道2   卡号
                    tlvData = QpbocTransactor.emvCore.EmvGetTlvData(0x57);
                    // Each byte yields two nibbles, so a 19-byte tag 57 gives a length of 38;
                    // tlvData is used without a null check, so a missing tag throws here and ends
                    // in the failure report.
                    byte[] track2 = CommonUtils.unpackNibbles(tlvData, tlvData.length << 1);
                    if (track2 != null) {
                        Logger.logInfo(getClass(), "0x57[strac2] length = " + track2.length);
                        // readPrefix is evaluated separately for the PAN and the masked PAN; the
                        // PAN is stored first so that getPan can feed VerifyData.cardNo.
                        QpbocTransactor.resultHandler.setPan(ActivateCallback.readPrefix(track2, track2.length));
                        EmvInitState.getInstance();
                        VerifyData.cardNo = QpbocTransactor.resultHandler.getPan();
                        ActivateCallback.readPrefix(track2, track2.length);
                        QpbocTransactor.resultHandler.setMaskedPan(ActivateCallback.extractDigits(ActivateCallback.readPrefix(track2, track2.length)));
                        // Track 2 in tag 57 is padded with an F nibble when its digit count is
                        // odd, so "...1234F" becomes "...1234"; setTrack2Data instead gets
                        // extractDigits of the raw nibbles.
                        String Track2 = HexUtil.stripTrailingF(new String(track2)); //去除F
                        QpbocTransactor.resultHandler.setTrack2(Track2);
                        QpbocTransactor.resultHandler.setTrack2Data(ActivateCallback.extractDigits(track2)); //二磁道数据
                        Logger.logInfo(QpbocTransactor.class, "pan read");
                        Logger.logInfo(QpbocTransactor.class, "maskedpan = " + QpbocTransactor.resultHandler.getMaskedPan());
                        Logger.logInfo(QpbocTransactor.class, "expireddate = " + QpbocTransactor.resultHandler.getExpiredDate());
                    }
                    //卡片序列号
                    tlvData = QpbocTransactor.emvCore.EmvGetTlvData(0x5F34);
                    if (tlvData != null) {
                        Logger.logInfo(getClass(), "0x5F34[cardseqno]:" + ActivateRequestListener.bytesToHex(tlvData, tlvData.length));
                        QpbocTransactor.resultHandler.setCardSeqNo(ActivateRequestListener.bytesToHex(tlvData, tlvData.length));
                    }
                    // VerifyData.cardNo is assigned above before joinFields is called. The event
                    // is reported before the card result goes out under 8 with 64257.
                    ServiceManager2.getInstance();
                    EmvInitState.getInstance();
                    ServiceManager2.reportEvent(VerifyData.joinFields());
                    CallbackManager.getInstance().notifyResult(8, Integer.valueOf(64257), QpbocTransactor.resultHandler.build());
                    break;
                }
                case 80:
                    QpbocTransactor.emvCore.EmvDevRelease();
                    controller.uiHandler.sendEmptyMessageDelayed(14, 10);
                    break;
                case 81:
                    QpbocTransactor.emvCore.EmvDevRelease();
                    controller.uiHandler.sendEmptyMessageDelayed(15, 10);
                    break;
                default:
                    controller.uiHandler.sendEmptyMessage(11);
                    break;
                }
            }
                break;
            case 10:
                // callback is filled lazily from PbocManager.getInstance() the first time case 10,
                // 14 or 15 runs, and is reused after that.
                if (controller.callback == null) {
                    controller.callback = PbocManager.getInstance();
                }
                // The core is set on the callback before message 51 is sent to its handler, so it
                // is in place when that message is handled.
                controller.callback.setEmvCore(QpbocTransactor.emvCore);
                controller.callback.getHandler().sendEmptyMessage(51);
                break;
            case 14:
                if (controller.callback == null) {
                    controller.callback = PbocManager.getInstance();
                }
                // The transaction channel is set to 1 before the core is handed over and message 1
                // is sent.
                QpbocTransactor.emvCore.EmvSetTransChannel(1);
                controller.callback.setEmvCore(QpbocTransactor.emvCore);
                int command = CardCodes.command;
                controller.callback.getHandler().sendEmptyMessage(1);
                break;
            case 15:
                if (controller.callback == null) {
                    controller.callback = PbocManager.getInstance();
                }
                // The message text is set before the core is handed on and 9998 is sent.
                k.d(LanguageUtils.getInstance().pickText("被磁条打断，请使用磁条进行交易", "To be interrupted by a magnetic stripe, use a magnetic stripe for the transaction"));

                controller.callback.setEmvCore(QpbocTransactor.emvCore);
                controller.callback.getHandler().sendEmptyMessage(9998);
                break;
            case 22: //读取交易明细
            {
                OnlineLogResultIntent onlineLogResult = new OnlineLogResultIntent(new Intent());
                Logger.logInfo(getClass(), "开始读取交易明细数据");
                Logger.logInfo(getClass(), "iLogIndex :" + QpbocTransactor.iLogIndex);
                // Each log is cast to String and placed at its own index, then the count is set to
                // the list size; an empty list gives a count of 0 and no entries.
                List lastTenLogs = controller.getLastTenLogs();
                for (int i = 0; i < lastTenLogs.size(); i++) {
                    onlineLogResult.setLog(i, (String) lastTenLogs.get(i));
                }
                onlineLogResult.setLogCount(lastTenLogs.size());
                CallbackManager.getInstance().notifyResult(11, onlineLogResult.build());
                
                break;
            }
            case 12: //检查是否转联机
                // -70010 goes online: it passes 258 and false through k, reads the PAN, track 2,
                // sequence number and expiry tags, and marks the controller contactless. -70001
                // sends 11. Anything else is a decline, handled like the 0 result in case 9.
                switch (QpbocTransactor.emvCore.QPbocIfOffToOnline()) {
                case -70010:
                {
                    Logger.logError(getClass(), "脱机交易失败,转联机");
                    k.a(258);
                    k.c(false);
                    tlvData = QpbocTransactor.emvCore.EmvGetTlvData(0x5A);
                    if (tlvData != null) {
                        TlvUtil.parsePan(ActivateRequestListener.bytesToHex(tlvData, tlvData.length));
                    }
                    tlvData = QpbocTransactor.emvCore.EmvGetTlvData(0x57);
                    if (tlvData != null) {
                        String track2Hex = ActivateRequestListener.bytesToHex(tlvData, tlvData.length);
                        k.a(ActivateRequestListener.bytesToHex(tlvData, tlvData.length).getBytes());
                        track2Hex.substring(0, track2Hex.indexOf("D"));
                    }
                    tlvData = QpbocTransactor.emvCore.EmvGetTlvData(0x5F34);
                    if (tlvData != null) {
                        Logger.logError(getClass(), " " + ActivateRequestListener.bytesToHex(tlvData, tlvData.length));
                        ActivateRequestListener.bytesToHex(tlvData, tlvData.length);
                    }
                    // "CUP" is passed to k.c only when k.f() returns null.
                    if (k.f() == null) {
                        k.c("CUP");
                    }
                    tlvData = QpbocTransactor.emvCore.EmvGetTlvData(0x5F24);
                    if (tlvData != null) {
                        Logger.logError(getClass(), " " + ActivateRequestListener.bytesToHex(tlvData, tlvData.length));
                        ActivateRequestListener.bytesToHex(tlvData, tlvData.length);
                    }
                    // This branch sends no follow-up message; it only sets the contactless flag.
                    controller.contactless = true;
                    break;
                }
                case -70001:
                    controller.uiHandler.sendEmptyMessage(11);
                    break;
                default:
                    Logger.logError(getClass(), "交易拒绝");
                    Logger.logError(getClass(), "trans denil"); //交易拒绝
                    // The device is released before the offline amount query, matching the decline
                    // path in case 9.
                    QpbocTransactor.emvCore.EmvDevRelease();
                    availableOffSpdAmt = QpbocTransactor.emvCore.QPbocGetAvailableOffSpdAmt();//获取可用脱机消费余额
                    if (availableOffSpdAmt != -1) {
                        String l = String.valueOf(availableOffSpdAmt);
                    }
                    k.d(LanguageUtils.getInstance().pickText("交易拒绝", "Transaction declined to")); //交易拒绝
                    k.b(-1); // 交易结果失败
                    controller.uiHandler.sendEmptyMessageDelayed(1, 10);
                    break;
                }
                break;
            case 20: //获取余额
                ServiceManager2.getInstance();
				// The 9F79 bytes are hex-encoded and parsed as a decimal int, so 00 00 00 01 23 45
				// becomes "000000012345" and then 12345; a hex letter or a value above
				// Integer.MAX_VALUE throws and ends in the failure report.
				byte[] tmp = ServiceManager2.getDeviceService().readTag(0x9F79);
                Logger.logInfo(getClass(), "9F79为:" + (tmp != null ? ActivateRequestListener.bytesToSpacedHex(tmp, tmp.length) : null));
                long balance;
                if (tmp != null) {
                    balance = Integer.parseInt(ActivateRequestListener.bytesToHex(tmp, tmp.length));
                } else {
                    balance = -1;
                }
                Logger.logInfo(getClass(), "查询余额为:" + balance);
                // A missing tag gives -1 and reports code 65292 under callback 0.
                if (balance < 0) {
                    Intent result1 = new Intent();
                    result1.putExtra("state", "PBOC");
                    result1.putExtra("code", 65292);
                    CallbackManager.getInstance().notifyResult(0, result1);
                } else {
                    // delayedTask is scheduled on mainHandler 750 ms ahead, before the balance
                    // result is built and reported.
                    controller.mainHandler.postDelayed(controller.delayedTask, 750);
                    BalanceResultIntent balanceResult = new BalanceResultIntent(new Intent());
                    String balanceText = String.valueOf(balance);
                    ServiceManager2.getInstance();
                    tmp = ServiceManager2.getDeviceService().readTag(0x9F51);
                    if (tmp != null) {
                    	Logger.logInfo(getClass(), "9F51tagbytes:" + ActivateRequestListener.bytesToSpacedHex(tmp, tmp.length));
                    	// The 9F51 value is passed hex-encoded, with the balance narrowed to int;
                    	// without that tag the fixed "0156" is used in its place.
                    	balanceResult.setBalance(ActivateRequestListener.bytesToHex(tmp, tmp.length), (int) balance);
                    } else {
                    	Logger.logInfo(getClass(), "9F51获取为null");
                    	balanceResult.setBalance("0156", (int) balance);
                    }
                    CallbackManager.getInstance().notifyResult(10, balanceResult.build());
                }
                break;
            case 21: //获取卡片参数
            {
            	CardDataBuilder response = new CardDataBuilder(new Intent());
            	String cardbrand = "";
                tlvData = QpbocTransactor.emvCore.EmvGetTlvData(0x4F);
                if (tlvData != null) {
                    cardbrand = ActivateRequestListener.bytesToHex(tlvData, tlvData.length);
                }
                // The first ten hex digits of an AID are its registered provider identifier. The
                // five prefixes all differ, so at most one k.c call happens, and an unknown or
                // missing AID matches none.
                if (cardbrand.startsWith("A000000003")) {
                	k.c("VIS");
                }
                if (cardbrand.startsWith("A000000004")) {
                	k.c("MCC");
                }
                if (cardbrand.startsWith("A000000005")) {
                	k.c("MAE");
                }            
                if (cardbrand.startsWith("A000000065")) {
                	k.c("JCB");
                }
                if (cardbrand.startsWith("A000000333")) {
                	k.c("CUP");
                }
                Logger.logError(getClass(), "准备联机!");
                // The LED flash and prepareOnline both run before the tags below are read.
                pm.setLedFlash(32, 500, 500);
                controller.prepareOnline();
                Logger.logError(getClass(), "准备数据1");
                tlvData = QpbocTransactor.emvCore.EmvGetTlvData(-24794); //0x9F26
                if (tlvData != null) {
                    response.setCryptogram(ActivateRequestListener.bytesToHex(tlvData, tlvData.length));
                }
                Logger.logError(getClass(), "准备数据2");
                // 0xDF31 is 57137, so its signed form is 57137 - 65536 = -8399; only the first
                // byte of that tag becomes the script flag.
                tlvData = QpbocTransactor.emvCore.EmvGetTlvData(-8399); //0xDF31
                if (tlvData != null) {
                    response.setScriptFlag(tlvData[0]);
                }
                Logger.logError(getClass(), "准备数据3");
                tlvData = QpbocTransactor.emvCore.EmvGetTlvData(0x5F34);
                if (tlvData != null) {
                    response.setCardSeqNo(ActivateRequestListener.bytesToHex(tlvData, tlvData.length));
                }
                Logger.logError(getClass(), "准备数据4");
                // Tag 0x5F is requested here as a one-byte tag value.
                tlvData = QpbocTransactor.emvCore.EmvGetTlvData(0x5F);
                if (tlvData != null) {
                    response.setTag5F(ActivateRequestListener.bytesToHex(tlvData, tlvData.length));
                }
                Logger.logError(getClass(), "准备数据5");
                response.setTerminalData(ActivateRequestListener.bytesToHex(k.b, k.a));
                Logger.logError(getClass(), "准备数据6");
                tlvData = QpbocTransactor.emvCore.EmvGetScriptResult();
                if (tlvData != null) {
                    // The script result is new String(k.b) followed by the hex of
                    // EmvGetScriptResult, and it is set only when the core returns a script
                    // result.
                    response.setScriptResult(new String(k.b) + ActivateRequestListener.bytesToHex(tlvData, tlvData.length));
                }
                CallbackManager.getInstance().notifyResult(7, response.build());
            }
            break;
            default:
            break;
            }//switch
        } catch (Exception e) {
        	
        	// Any Exception from the cases above is reported under callback 0 as state "PBOC" with
        	// code 65297; the rest of that case, including its uiHandler message, is skipped.
        	Intent intent = new Intent();
            intent.putExtra("state", "PBOC");
            intent.putExtra("code", 65297);
            CallbackManager.getInstance().notifyResult(0, intent);
        }
        
    }//handleMessage

}
