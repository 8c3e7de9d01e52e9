/*
 * Runs the terminal side of a chip-card transaction through one shared PosEmvCoreManager.
 * getInstance() has to come first, because it creates the singleton and initialises the core.
 * prepareAppList() writes terminal info and parameters, pre-processes the amount, builds the
 * candidate application list and posts the outcome to the main-thread handler. selectApp() then
 * either selects the only application itself or publishes every application name through
 * CallbackManager. The readLog and appListReady fields carry state from the first step to the
 * second. buildField55() and buildReverseField55() read tag values back from the core and pack
 * them into TLV byte buffers, and getErrorMessage() turns core return codes into bilingual text.
 */
package com.renletro.card;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.evberia.custinforegist.activity.login.ActivateRequestListener;
import com.google.zxing.client.android.c.k;
import com.pos.sdk.emvcore.PosEmvAppList;
import com.pos.sdk.emvcore.PosEmvCoreManager;
import com.pos.sdk.emvcore.PosEmvParam;
import com.pos.sdk.emvcore.PosTermInfo;
import com.renletro.card2.ServiceManager2;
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
 * Process-wide singleton around the EMV core: getInstance() returns one shared object, and every
 * method below talks to the core through the static emvCore field.
 */
public class PbocManager {

    /**
     * Created lazily in getInstance(); every later call returns this same object.
     */
    private static PbocManager instance = null;

    /**
     * Static and public, so one core handle is shared by every instance and can also be set from
     * outside through setEmvCore().
     */
    public static PosEmvCoreManager emvCore = null;

    /**
     * Application names for the current card, filled from slot 0 with no gaps by selectApp() and
     * read up to the first null slot by getAppList(). With only 32 slots, a card that reports more
     * than 32 applications would overrun the array in selectApp().
     */
    private String[] appNames = new String[32]; // 记录每个应用的标签

    int index = 0;

    byte[] buffer = new byte[32];

    int readOffset = 0;

    int state = 0;

    /**
     * Cached by getInstance() the first time it finds the field null.
     */
    static EmvInitState posApplication = null;

    /**
     * Set to 1 in prepareAppList() only when k.d() returns 281, otherwise 0. It is passed to
     * EmvCreateAppList and later decides whether selectApp() calls EmvSelectApp or
     * EmvSelectAppForLog.
     */
    int readLog = 0;

    /**
     * Becomes true only after EmvCreateAppList returns a non-negative result. selectApp() chooses
     * the single application itself only while this is true.
     */
    boolean appListReady = false;

    /**
     * Every status message from prepareAppList() and selectApp() (codes 9998, 9999, 102, 100) is
     * posted here, so PbocHandler receives them on the main thread.
     */
    Handler handler;

    public static void init() {
    }

    /**
     * Touches the EmvInitState singleton first so that it exists before any transaction step reads
     * its debug or test flags.
     */
    public PbocManager() {
        super();
        EmvInitState.getInstance();

        // Binding the handler to the main looper means messages reach PbocHandler on the UI
        // thread, whichever thread prepareAppList() or selectApp() runs on.
        Looper mainLooper = Looper.getMainLooper();
        handler = new PbocHandler(this, mainLooper);
    }

    /**
     * Each of the three shared objects is created only when it is still null, so repeated calls
     * reuse the EmvInitState, the manager and the initialised core.
     */
    public static PbocManager getInstance() {

        if (posApplication == null) {
            Logger.logInfo(PbocManager.class, "获取posapplication");
            posApplication = EmvInitState.getInstance();
        }

        if (instance == null) {
            Logger.logInfo(PbocManager.class, "实例化PbocAppActivity");
            instance = new PbocManager();
        }

        // EmvEnvInit runs only when the core is first obtained here, not on later calls.
        if (PbocManager.emvCore == null) {
            Logger.logInfo(PbocManager.class, "初始化emv内核");
            PbocManager.emvCore = PosEmvCoreManager.getDefault();
            PbocManager.emvCore.EmvEnvInit();
        }

        return instance;
    }

    /**
     * A non-null argument is taken only if no core is set yet; if one is already set, the argument
     * is ignored.
     */
    public static void setEmvCore(PosEmvCoreManager emvCore) {
        if (PbocManager.emvCore == null) {
            PbocManager.emvCore = emvCore;
        }
        // A null argument always installs and initialises the default core, even when a core was
        // already set. For example, with core X set, setEmvCore(null) replaces X with the default
        // core.
        if (emvCore == null) {
            PbocManager.emvCore = PosEmvCoreManager.getDefault();
            PbocManager.emvCore.EmvEnvInit();
        }
    }

    /**
     * Read from the core on the first prepareAppList() call and then reused, so later calls change
     * this same object before writing it back.
     */
    PosTermInfo termInfo = null;

    public int count;

    /**
     * Returns the leading run of non-null names. Since selectApp() clears all 32 slots and refills
     * 0..appnum-1, for appnum = 3 the loop stops at i = 3 and the list holds names 0, 1 and 2 in
     * that order.
     */
    private List getAppList() {

        Logger.logInfo(getClass(), "准备传递Applist---21");
        List provinces = new ArrayList();
        int i = 0;
        // After the loop, i is the index of the first null slot, or 32 if every slot is filled.
        for (i = 0; i < appNames.length; i++) {

            if (appNames[i] == null) {
                break;
            }
        }

        Logger.logInfo(getClass(), "准备传递Applist---22  i = " + i);
        for (int j = 0; j < i; j++) {

            Logger.logInfo(getClass(), "provinces[i] = " + appNames[j]);
            provinces.add(appNames[j]);
        }

        Logger.logInfo(getClass(), "准备传递Applist---23");

        return provinces;

    }

    /**
     * Collects up to ten card transaction log entries, reading records 1 to 10 in order.
     */
    final List getLastTenLogs() {

        Logger.logInfo(getClass(), "getLastTenDetailInquiryInfo() >>>>>");
        String log = null;
        List logList = new ArrayList();
        // The loop starts at 1 because record numbers passed to EmvReadCardLog begin at 1 here. It
        // ends after record 10 or at the first missing entry.
        for (int i = 1; i < 11; i++) {

            try {
                log = emvCore.EmvReadCardLog(i);
            } catch (Exception e) {

                Logger.logInfo(getClass(), "读取日志出现异常 = " +e.getMessage());
            }

            System.out.println("%%%5pboc读取数据:"+log);
            // A null entry marks the end of the stored records, so the list holds only the records
            // before the first gap.
            if (log == null) {
                Logger.logInfo(getClass(), "log is null ....");
                break;
            }
            logList.add(log);
        }
        Logger.logInfo(getClass(), "end getLastTenDetailInquiryInfo()");
        return logList;


    }

    /**
     * Maps a core return code to text in the current language through LanguageUtils.pickText.
     * Codes 0 and 5 both read as approval, and every code not listed falls through to a generic
     * termination message.
     */
    public final String getErrorMessage(int ret) {

        String err;
        Logger.logError(getClass(), "in ProcErr,ret=" + ret);
        switch (ret) {
        case -1:
            err = LanguageUtils.getInstance().pickText(
                    "读卡错误,请使用磁条卡进行操作",
                    "Read card error, please use the magnetic stripe card to operate");
            break;
        case -2:
            err = LanguageUtils.getInstance().pickText("IC 卡命令错误,交易终止",
                    "IC card command error, transaction terminated");

            break;
        case -3:
            err = LanguageUtils.getInstance().pickText("IC 卡已被锁,交易终止",
                    "The IC card has been locked and the transaction terminated");
            break;
        // Codes -29, -9 and -4 share one generic error message.
        case -29:
        case -9:
        case -4:
            Logger.logInfo(getClass(), " %%%% 发生错误，交易终止");
            err = LanguageUtils.getInstance().pickText("发生错误,交易终止",
                    "An error occurred and the transaction terminated");
            break;
        case -5:
            err = LanguageUtils.getInstance()
                    .pickText("应用被锁定", "Application locked");
            break;
        case -6:
            err = LanguageUtils.getInstance().pickText("没有找到应用,请使用磁条卡进行操作",
                    "No application is found, please use the magnetic stripe card for operation");

            break;
        case -7:
            err = LanguageUtils.getInstance().pickText("交易被取消,交易终止",
                    "The transaction was cancelled and the transaction terminated");
            break;
        case -8:
            err = LanguageUtils.getInstance().pickText("超时,交易终止", "Timeout, trade terminates");
            break;
        case -10:
            err = LanguageUtils.getInstance().pickText("交易不被接受", "Trading is not acceptable");
            break;
        case -11:
            err= LanguageUtils.getInstance().pickText("交易拒绝", "Trading is not acceptable");
            break;
        case -19:
            err = LanguageUtils.getInstance().pickText("无交易日志", "No transaction log");
            break;
        case -20:
            err = LanguageUtils.getInstance().pickText("记录文件不存在",
                    "The record file does not exist");
            break;
        case -70004:
            err = LanguageUtils.getInstance().pickText("该卡被列入黑名单", "The card was blacklisted");
            break;
        case -70022:
            err = LanguageUtils.getInstance().pickText("余额不足，交易失败",
                    "The balance was insufficient and the transaction failed");
            break;
        case 0:
        case 5:
            err = LanguageUtils.getInstance().pickText("批准", "approval");

            break;
        // Any other code, positive or negative, gets the generic termination text.
        default:
            err = LanguageUtils.getInstance().pickText("交易终止", "Trading terminates");

            break;

        }
        return err;
    }

    /**
     * First phase of a card transaction. It configures terminal info and parameters, pre-processes
     * the amount, then builds the candidate application list, and the handler message it posts
     * tells the caller which way to go next.
     */
    public final void prepareAppList() {

        // 设置交易通道
        emvCore.EmvSetTransChannel(1);
        // The terminal info is fetched only once; later calls change the cached object, so values
        // set in an earlier transaction stay until overwritten below.
        if (termInfo == null) {

            termInfo = emvCore.EmvGetTermInfo();

        }
        // k.j() decides the argument passed to k.a(): false when k.j() is true, true otherwise.
        if (k.j()) {

            //设置不强制联机
            Logger.logInfo(getClass(), "设置不强制联机");
            k.a(false);
        } else {

            //设置强制联机
            Logger.logInfo(getClass(), "设置强制联机");
            k.a(true);
        }

        // 是否强制联机
        if (k.h()) {

            // bForcedOnline follows k.h(): 1 when it returns true, 0 otherwise.
            termInfo.bForcedOnline = 1;
        } else
            termInfo.bForcedOnline = 0;

        termInfo.bTermEcSpt = 1;// 支持EC(电子现金)
        termInfo.bSurportPSESel = 1;// 支持PSE选择应用
        termInfo.bBypassPIN = 1;// 支持旁路不输入pin
        // bTransType is chosen in three stages, and each later stage overrides the earlier one:
        // the default 0x02, then debug or test mode, then the k.d() switch. For example, with
        // debugMode set and k.d() == 283, the final value is 0x10.
        termInfo.bTransType = 0x02;
        // debugMode is checked before testMode, so when both are set the debug value -109 is used.
        if (EmvInitState.getInstance().debugMode) {

            // 调试模式
            termInfo.bTransType = -109;
        } else if (EmvInitState.getInstance().testMode) {

            // 测试模式
            termInfo.bTransType = -108;
        }

        termInfo.bHolderConfirm = 1;

        // EMV内核需要对transtype进行特殊处理
        switch (k.d()) {
        // Values of k.d() not listed here leave the bTransType chosen above unchanged.
        case 261:
            termInfo.bTransType = -110;
            break;
        case 283:
            termInfo.bTransType = 0x10;
            break;
        case 287:

        case 290:
            termInfo.bTransType = -111;
            break;
        case 288:

            termInfo.bTransType = -109;
            break;
        case 289:

            termInfo.bTransType = -108;
            break;
        default:
            break;
        }
        Logger.logInfo(getClass(), "设置到EMV内核的termInfo1:" + termInfo.toString());

        // The changed terminal info takes effect only once it is written back here; the re-read on
        // the next line logs what the core actually holds.
        emvCore.EmvSetTermInfo(termInfo);

        Logger.logInfo(getClass(), "终端参数1:" + emvCore.EmvGetTermInfo().toString());

        // 参数设置
        //PosEmvParam可以读取或者设置内核中的参数
        PosEmvParam param = emvCore.EmvGetTermPara();

        param.ExCapability[3] |= 0x40;
        param.Capability[1] = (byte) 0xE9;
        param.Capability[1] |= 0x20;

        String merchName = k.c();
        try {

            // The merchant name is encoded as GB2312, and MerchName is first filled with the
            // GB2312 space byte, so a short name ends up padded with spaces. For example, "ABC" in
            // a 20-byte field leaves bytes 3 to 19 as spaces.
            byte[] merchNameBytes = merchName.getBytes("gb2312");
            byte[] unknowByteBuffer = " ".getBytes("gb2312");
            Arrays.fill(param.MerchName, unknowByteBuffer[0]);
            // The encoded name must fit in MerchName; arraycopy throws IndexOutOfBoundsException
            // otherwise, and that exception is not caught by the catch below.
            System.arraycopy(merchNameBytes, 0, param.MerchName, 0, merchNameBytes.length);

            // The parameters are written back only when encoding succeeds; if GB2312 is
            // unavailable, the core keeps its earlier parameters.
            emvCore.EmvSetTermPara(param);

            Logger.logInfo(getClass(), "emv内核参数:" + emvCore.EmvGetTermPara().toString());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        boolean isCashCollection = false;
        Logger.logInfo(getClass(), " >>11mApp.mCurrTran.isCashCollection() : "+isCashCollection);

        // 传入交易金额
        Logger.logInfo(getClass(), " 111 交易金额  mApp.mCurrTran.getAmt()  : "+ k.e());
        // The amount from k.e() is passed through TlvUtil.normalizeAmount before EmvPreProc. The
        // return code is only logged, so a failed pre-process does not stop the list creation
        // below.
        String amtAfterProc = TlvUtil.normalizeAmount(k.e());

        Logger.logInfo(getClass(), "amtAfterProc : " + amtAfterProc);
        int iiret =  emvCore.EmvPreProc(amtAfterProc);
        Logger.logInfo(getClass(), "iiret  :"+iiret);

        try {

            ServiceManager2.getInstance();
            ServiceManager2.getSecurityService();
        } catch (Exception e) {

            e.printStackTrace();
        }
        readLog = 0;

        // Only the value 281 turns on log reading, which changes both EmvCreateAppList here and
        // how selectApp() selects an application.
        if (k.d() == 281) {

            readLog = 1;
        }

        Logger.logInfo(getClass(), "" + "readlog = " + readLog);

        Logger.logInfo(getClass(), ""+"EmvGetAppListNum() = " + emvCore.EmvGetAppListNum());

        // 创建候选应用列表(readLog标识是否读取交易记录)
        int ret = emvCore.EmvCreateAppList(readLog);


        Logger.logInfo(getClass(), "mPosEmv.EmvCreateAppList() >>>> ret :"+ ret);



            try {

                ServiceManager2.getInstance();
                ServiceManager2.getSecurityService();
            } catch (Exception e) {

                e.printStackTrace();
            }

        // Negative results take one of two handler paths; a non-negative result marks the list as
        // ready.
        if (ret < 0) {

            // Codes -1, -2, -6 and -4 post 9998 after storing the message through k.d(). All other
            // negative codes post 9999 and also pass the raw code to k.b().
            if (ret == -1
                    || ret == -2
                    || ret == -6
                    || ret == -4) {

                Logger.logError(getClass(), ""+"pls use the magcard");
                // 向终端发送主页消息，提醒该刷磁条卡
                String msg = getErrorMessage(ret);
                k.d(msg);

                handler.sendEmptyMessage(9998);
            } else {

                String msg = getErrorMessage(ret);
                k.d(msg);

                k.b(ret);

                handler.sendEmptyMessage(9999);
            }


        } else {

            // The flag must be set before message 102 is posted, so that selectApp(), which may
            // run in response, sees the list as ready.
            appListReady  = true;
            handler.sendEmptyMessage(102);
        }
    }

    /**
     * Second phase, normally run after prepareAppList() has succeeded. It reports an empty list as
     * an error, lets the core select the only application itself, or else publishes every
     * application name for the user to choose from. Any exception becomes result code 65297.
     */
    public final void selectApp() {

        try {

            //首先获取可用应用个数
            int appnum = emvCore.EmvGetAppListNum();
            // The appNameBuffer declared next is only cleared in the loop below and never read.
            Logger.logInfo(getClass(), "appnum = " + appnum);
            byte[] appNameBuffer = new byte[100];
            // An empty list is reported through notifyResultWithExtra with code 771, and no
            // handler message is posted.
            if (appnum == 0) {

                Logger.logError(getClass(), "no app in Applist");
                k.d(LanguageUtils.getInstance().pickText("应用列表不存在",
                        "The application list does not exist"));
                Intent i = new Intent();
                i.putExtra("state", "PBOC");
                i.putExtra("code", 771);
                CallbackManager.getInstance().notifyResultWithExtra(0, i, null);
            } else {

                // The core selects by itself only when there is exactly one application and
                // prepareAppList() succeeded. One application with appListReady false falls
                // through to the list path below.
                if (appnum == 1 && this.appListReady) {

                    int selret = 0;
                    // readLog from prepareAppList() picks the select call, so both phases must run
                    // on this same instance for the choice to match.
                    if (readLog == 0) {

                        selret = emvCore.EmvSelectApp(0, 0);
                    } else {

                        selret = emvCore.EmvSelectAppForLog(0, 1, 0);
                    }
                    try {

                        ServiceManager2.getInstance();
                        ServiceManager2.getSecurityService();
                    } catch (Exception e) {

                        e.printStackTrace();
                    }


                    // Only selret 0 continues, by posting 100; -4 and every other non-zero result
                    // report code 771.
                    if (selret == -4) {

                        Intent i = new Intent();
                        i.putExtra("state", "PBOC");
                        i.putExtra("code", 771);

                        CallbackManager.getInstance().notifyResultWithExtra(0, i, null);
                    } else if (selret == 0) {

                        handler.sendEmptyMessage(100);

                    } else {

                        Intent i = new Intent();
                        i.putExtra("state", "PBOC");
                        i.putExtra("code", 771);

                        CallbackManager.getInstance().notifyResultWithExtra(0, i, null);
                    }
                } else {


                    // This block only logs the index of each ready application whose first five
                    // AID bytes render as "A000000333". It does not change the names that are
                    // published.
                    PosEmvAppList readyAppList[] = emvCore.EmvGetReadyAppList();
                    if (readyAppList != null) {

                        Logger.logInfo(getClass(),"EMV_APPLIST-------1");
                        for (int i = 0; i < readyAppList.length; i++) {


                            String aid = ActivateRequestListener.bytesToHex(readyAppList[i].AID, 5);

                            if ("A000000333"
                                    .equals(aid)) {

                                Logger.logInfo(getClass(),"EMV_APPLIST(i = "+i+")");
                            }
                        }
                    }


                    // All 32 slots are cleared first, so names from an earlier card cannot remain
                    // after the new entries and show up in getAppList().
                    for (int i = 0; i < 32; i++)
                        appNames[i] = null;
                    // Slots are filled from 0 without gaps, so getAppList() returns exactly appnum
                    // names.
                    for(int i=0;i<appnum;i++){

                        Arrays.fill(appNameBuffer, (byte)0);

                        String name=emvCore.EmvGetAppName(i);

                        Logger.logInfo(getClass(), "EmvGetAppName(i = "+i+") name:"+name);
                        // A null name is replaced by a localised default label followed by its
                        // index. For example, index 2 gets the label with "2" appended.
                        if(name==null){

                            appNames[i] =LanguageUtils.getInstance().pickText("默认设置:应用","Default Settings: application")+Integer.toString(i);
                        }else{

                            appNames[i] =name;
                        }
                    }
                    // Result code 3 carries the name list; the list position is the index to
                    // select later.
                    CallbackManager.getInstance().notifyResult(3, getAppList());

                }
            }
        } catch (Exception e) {

            // Errors here use notifyResult instead of notifyResultWithExtra, with code 65297.
            Logger.logError(getClass(), "PBOC流程出错" + e.getMessage());

            Intent i = new Intent();
            i.putExtra("state", "PBOC");
            i.putExtra("code", 65297);
            CallbackManager.getInstance().notifyResult(0, i);
        }
    }

    public final Handler getHandler() {
        return handler;
    }


    /**
     * Builds the chip-data TLV block from tag values held by the core. It returns 0 after building
     * for the listed k.d() values and -1 for any other value, in which case nothing is read or
     * built.
     */
    public final int buildField55() {


        Logger.logInfo(getClass(), "setF55_BILL...");
        // Everything is written into a 256-byte work buffer. TlvUtil.writeTlv takes the tag,
        // value, buffer, start offset and a length, and returns the offset after what it wrote, so
        // olen always marks the end of the data so far.
        byte[] f55 = new byte[256];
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
                // Tags are written in a fixed order, and most are skipped when the core returns
                // null. The first write starts at index 0; every later write starts at the offset
                // returned before it.
                byte[] bytesToSpacedHex = emvCore.EmvGetTlvData(0x9F26);

                int olen=0;
                if (bytesToSpacedHex != null) {

                    Logger.logInfo(getClass(), "0x9F26[appCryp]:"
                            + ActivateRequestListener.bytesToSpacedHex(bytesToSpacedHex,
                                    bytesToSpacedHex.length));
                    // Several tags pass a fixed length (8 here, then 1, 4, 2, 5, 3, 1, 6, 2, 2, 2,
                    // 6, 3) no matter how long the array returned by the core is, while others
                    // pass the array's own length.
                    olen = TlvUtil.writeTlv((short) 0x9F26,
                            bytesToSpacedHex, f55,index, 8);
                }

                byte[] bytesToHex = emvCore.EmvGetTlvData(0x9F10);
                if (bytesToHex != null) {

                    Logger.logInfo(getClass(), "0x9F10[IAD]:"
                            + ActivateRequestListener.bytesToHex(bytesToHex, bytesToHex.length));
                    olen = TlvUtil.writeTlv((short) 0x9F10,
                            bytesToHex, f55, olen, bytesToHex.length);
                }
                byte[] bytesToHex2 = emvCore.EmvGetTlvData(0x9F27);
                if (bytesToHex2 != null) {

                    Logger.logInfo(getClass(), "1>>>>0x9F27[CID]:"
                            + ActivateRequestListener.bytesToHex(bytesToHex2, bytesToHex2.length));
                    olen = TlvUtil.writeTlv((short) 0x9F27,
                            bytesToHex2, f55, olen, 1);
                }
                else if (bytesToHex != null) {
                    // 没有CID时根据IAD推算
                    byte CID = bytesToHex[4];
                    // When the core has no 9F27 value, it is derived from bits 5-4 of byte 4 of
                    // the 9F10 value. This needs that value to have at least 5 bytes.
                    byte CID1 = (byte) ((CID & 0x30) >> 4);
                    byte[] CID2 = new byte[1];
                    // The shift leaves 0 to 3, so every possible value matches a case. Example:
                    // byte 0xA0 & 0x30 is 0x20, shifted right by 4 gives 2, and 0x80 is written.
                    switch (CID1) {
                    case 0x00:
                        CID2[0] = (byte) 0x00;
                        break;
                    case 0x01:
                        CID2[0] = (byte) 0x40;
                        break;
                    case 0x02:
                        CID2[0] = (byte) 0x80;
                        break;
                    case 0x03:
                        CID2[0] = (byte) 0x20;
                        break;
                    }

                    Logger.logInfo(getClass(), "2>>>>0x9F27[CID]:"
                            + ActivateRequestListener.bytesToHex(CID2, CID2.length));
                    olen = TlvUtil.writeTlv((short) 0x9F27, CID2, f55,
                            olen, 1);
                }

                // The same local variable is reused for each following tag, so the 9F10 value read
                // above is no longer available after this line.
                bytesToHex = emvCore.EmvGetTlvData(0x9F37);
                if (bytesToHex != null) {

                    Logger.logInfo(getClass(), "0x9F37[unpredNum]:"
                            + ActivateRequestListener.bytesToHex(bytesToHex, bytesToHex.length));
                    olen = TlvUtil.writeTlv((short) 0x9F37,
                            bytesToHex, f55, olen, 4);
                }
                bytesToHex = emvCore.EmvGetTlvData(0x9F36);

                if (bytesToHex != null) {

                    Logger.logInfo(getClass(), "0x9F36[ATC]:"
                            + ActivateRequestListener.bytesToHex(bytesToHex, bytesToHex.length));
                    olen = TlvUtil.writeTlv((short) 0x9F36,
                            bytesToHex, f55, olen, 2);
                }
                bytesToHex = emvCore.EmvGetTlvData(0x95);
                if (bytesToHex != null) {

                    Logger.logInfo(getClass(), "0x95[TVR]:"
                            + ActivateRequestListener.bytesToHex(bytesToHex, bytesToHex.length));
                    olen = TlvUtil.writeTlv((short) 0x95,
                            bytesToHex, f55, olen, 5);
                }

                bytesToHex = emvCore.EmvGetTlvData(0x9A);
                if (bytesToHex != null) {

                    Logger.logInfo(getClass(), "0x9A[transDate]: "
                            + ActivateRequestListener.bytesToSpacedHex(bytesToHex, bytesToHex.length));
                    olen = TlvUtil.writeTlv((short) 0x9A,
                            bytesToHex, f55, olen, 3);
                }

                bytesToHex = emvCore.EmvGetTlvData(0x9C);
                if (bytesToHex != null) {

                    Logger.logInfo(getClass(), "0x9C[transType]:"
                            + ActivateRequestListener.bytesToHex(bytesToHex, bytesToHex.length));
                    olen = TlvUtil.writeTlv((short) 0x9C,
                            bytesToHex, f55, olen, 1);
                }

                bytesToHex = emvCore.EmvGetTlvData(0x9F02);
                if (bytesToHex == null) {

                    Logger.logInfo(getClass(), "0x9F02 is null");
                    "000000".getBytes();
                } else {

                    Logger.logInfo(getClass(), "0x9F02[transAmount]:"
                            + ActivateRequestListener.bytesToHex(bytesToHex, bytesToHex.length));
                    olen = TlvUtil.writeTlv((short) 0x9F02,
                            bytesToHex, f55, olen, 6);
                }

                bytesToHex = emvCore.EmvGetTlvData(0x5F2A);
                if (bytesToHex != null) {

                    Logger.logInfo(getClass(), "0x5F2A[currencyCode]:"
                            + ActivateRequestListener.bytesToHex(bytesToHex, bytesToHex.length));
                    olen = TlvUtil.writeTlv((short) 0x5F2A,
                            bytesToHex, f55, olen, 2);
                }

                bytesToHex = emvCore.EmvGetTlvData(0x82);
                if (bytesToHex != null) {

                    Logger.logInfo(getClass(), "0x82[appInter]:"
                            + ActivateRequestListener.bytesToHex(bytesToHex, bytesToHex.length));
                    olen = TlvUtil.writeTlv((short) 0x82,
                            bytesToHex, f55, olen, 2);
                }
                bytesToHex = emvCore.EmvGetTlvData(0x9F1A);
                if (bytesToHex != null) {

                    Logger.logInfo(getClass(), "0x9F1A[terCounCode]:"
                            + ActivateRequestListener.bytesToHex(bytesToHex, bytesToHex.length));
                    olen = TlvUtil.writeTlv((short) 0x9F1A,
                            bytesToHex, f55, olen, 2);
                }
                // Unlike the tags above, 9F03 is always written; a missing value becomes six zero
                // bytes.
                bytesToHex = emvCore.EmvGetTlvData(0x9F03);
                if (bytesToHex == null) {

                    bytesToHex = new byte[6];
                }

                Logger.logInfo(getClass(), "0x9F03[amountOther]:"
                        + ActivateRequestListener.bytesToHex(bytesToHex, bytesToHex.length));
                olen = TlvUtil.writeTlv((short) 0x9F03, bytesToHex,
                        f55, olen, 6);

                bytesToHex = emvCore.EmvGetTlvData(0x9F33);
                Logger.logInfo(getClass(), "0x9F33[terCapab]:"
                        + ActivateRequestListener.bytesToHex(bytesToHex, bytesToHex.length));
                olen = TlvUtil.writeTlv((short) 0x9F33, bytesToHex,
                        f55, olen, 3);

                // k.l() chooses between two tag sets. Only the true branch adds 9F74 and 8A; only
                // the false branch adds 91, 71, 72 and DF31 and always writes 9F34.
                if (k.l()) {

                    bytesToHex = emvCore.EmvGetTlvData(0x9F1E);
                    if (bytesToHex != null) {

                        Logger.logInfo(getClass(), "0x9F1E[DataOut]:"
                                + ActivateRequestListener.bytesToHex(bytesToHex, bytesToHex.length));
                        olen = TlvUtil.writeTlv((short) 0x9F1E,
                                bytesToHex, f55, olen, bytesToHex.length);
                    }
                    bytesToHex = emvCore.EmvGetTlvData(0x84);
                    if (bytesToHex != null) {

                        Logger.logInfo(getClass(), "0x84[DataOut]:"
                                + ActivateRequestListener.bytesToHex(bytesToHex, bytesToHex.length));
                        olen = TlvUtil.writeTlv((short) 0x84,
                                bytesToHex, f55, olen, bytesToHex.length);
                    }
                    bytesToHex = emvCore.EmvGetTlvData(0x9F09);
                    if (bytesToHex != null) {

                        Logger.logInfo(getClass(), "0x9F09[DataOut]:"
                                + ActivateRequestListener.bytesToHex(bytesToHex, bytesToHex.length));
                        olen = TlvUtil.writeTlv((short) 0x9F09,
                                bytesToHex, f55, olen, bytesToHex.length);
                    }
                    bytesToHex = emvCore.EmvGetTlvData(0x9F41);
                    if (bytesToHex != null) {

                        Logger.logInfo(getClass(), "0x9F41[DataOut]:"
                                + ActivateRequestListener.bytesToHex(bytesToHex, bytesToHex.length));
                        olen = TlvUtil.writeTlv((short) 0x9F41,
                                bytesToHex, f55, olen, bytesToHex.length);
                    }
                    bytesToHex = emvCore.EmvGetTlvData(0x9F34);
                    if (bytesToHex != null) {
                        Logger.logInfo(getClass(), "0x9F34[DataOut]:"
                                + ActivateRequestListener.bytesToHex(bytesToHex, bytesToHex.length));
                        olen = TlvUtil.writeTlv((short) 0x9F34,
                                bytesToHex, f55, olen, bytesToHex.length);
                    }
                    bytesToHex = emvCore.EmvGetTlvData(0x9F35);
                    if (bytesToHex != null) {
                        Logger.logInfo(getClass(), "0x9F35[DataOut]:"
                                + ActivateRequestListener.bytesToHex(bytesToHex, bytesToHex.length));
                        olen = TlvUtil.writeTlv((short) 0x9F35,
                                bytesToHex, f55, olen, bytesToHex.length);
                    }
                    bytesToHex = emvCore.EmvGetTlvData(0x9F74);
                    if (bytesToHex != null) {

                        Logger.logInfo(getClass(), "0x9F74[DataOut]:"
                                + ActivateRequestListener.bytesToHex(bytesToHex, bytesToHex.length));
                        olen = TlvUtil.writeTlv((short) 0x9F74,
                                bytesToHex, f55, olen, bytesToHex.length);
                    }

                    bytesToHex = emvCore.EmvGetTlvData(0x9F63);
                    if (bytesToHex != null) {

                        Logger.logInfo(getClass(), "0x9F63[DataOut]:"
                                + ActivateRequestListener.bytesToHex(bytesToHex, bytesToHex.length));
                        olen = TlvUtil.writeTlv((short) 0x9F63,
                                bytesToHex, f55, olen, bytesToHex.length);
                    }

                    // If the core has no 8A value, the two ASCII bytes "Y1" are written instead.
                    bytesToHex = emvCore.EmvGetTlvData(0x8A);
                    if (bytesToHex != null) {

                        Logger.logInfo(getClass(), "0x8A[authResCode]:"
                                + ActivateRequestListener.bytesToHex(bytesToHex, bytesToHex.length));
                        olen = TlvUtil.writeTlv((short) 0x8A,
                                bytesToHex, f55, olen, 2);
                    } else
                        olen = TlvUtil.writeTlv((short) 0x8A, "Y1".getBytes(),
                                f55, olen, 2);
                } else {

                    // In this branch a missing 9F34 is written as three zero bytes, so the tag is
                    // always present.
                    bytesToHex = emvCore.EmvGetTlvData(0x9F34);

                    if (bytesToHex != null) {
                        Logger.logInfo(getClass(), "0x9F34[DataOut]:"
                                + ActivateRequestListener.bytesToHex(bytesToHex, bytesToHex.length));
                        olen = TlvUtil.writeTlv((short) 0x9F34,
                                bytesToHex, f55, olen, bytesToHex.length);
                    } else
                        olen = TlvUtil.writeTlv((short) 0x9F34, new byte[3],
                                f55, olen, 3);
                    bytesToHex = emvCore.EmvGetTlvData(0x9F35);

                    if (bytesToHex != null) {
                        Logger.logInfo(getClass(), "0x9F35[DataOut]:"
                                + ActivateRequestListener.bytesToHex(bytesToHex, bytesToHex.length));

                        olen = TlvUtil.writeTlv((short) 0x9F35,
                                bytesToHex, f55, olen, bytesToHex.length);
                    }

                    bytesToHex = emvCore.EmvGetTlvData(0x9F1E);
                    if (bytesToHex != null) {

                        Logger.logInfo(getClass(), "0x9F1E[DataOut]:"
                                + ActivateRequestListener.bytesToHex(bytesToHex, bytesToHex.length));
                        olen = TlvUtil.writeTlv((short) 0x9F1E,
                                bytesToHex, f55, olen, bytesToHex.length);
                    }
                    bytesToHex = emvCore.EmvGetTlvData(0x84);
                    if (bytesToHex != null) {

                        Logger.logInfo(getClass(), "0x84[DataOut]:"
                                + ActivateRequestListener.bytesToHex(bytesToHex, bytesToHex.length));
                        olen = TlvUtil.writeTlv((short) 0x84,
                                bytesToHex, f55, olen, bytesToHex.length);
                    }
                    bytesToHex = emvCore.EmvGetTlvData(0x9F09);
                    if (bytesToHex != null) {

                        Logger.logInfo(getClass(), "0x9F09[DataOut]:"
                                + ActivateRequestListener.bytesToHex(bytesToHex, bytesToHex.length));
                        olen = TlvUtil.writeTlv((short) 0x9F09,
                                bytesToHex, f55, olen, bytesToHex.length);
                    }
                    bytesToHex = emvCore.EmvGetTlvData(0x9F41);
                    if (bytesToHex != null) {

                        Logger.logInfo(getClass(), "0x9F41[DataOut]:"
                                + ActivateRequestListener.bytesToHex(bytesToHex, bytesToHex.length));
                        olen = TlvUtil.writeTlv((short) 0x9F41,
                                bytesToHex, f55, olen, bytesToHex.length);
                    }
                    bytesToHex = emvCore.EmvGetTlvData(0x91);
                    if (bytesToHex != null) {

                        Logger.logInfo(getClass(), "0x91[DataOut]:"
                                + ActivateRequestListener.bytesToHex(bytesToHex, bytesToHex.length));
                        olen = TlvUtil.writeTlv((short) 0x91,
                                bytesToHex, f55, olen, bytesToHex.length);
                    }
                    bytesToHex = emvCore.EmvGetTlvData(0x71);
                    if (bytesToHex != null) {

                        Logger.logInfo(getClass(), "0x71[DataOut]:"
                                + ActivateRequestListener.bytesToHex(bytesToHex, bytesToHex.length));
                        olen = TlvUtil.writeTlv((short) 0x71,
                                bytesToHex, f55, olen, bytesToHex.length);
                    }
                    bytesToHex = emvCore.EmvGetTlvData(0x72);
                    if (bytesToHex != null) {

                        Logger.logInfo(getClass(), "0x72[DataOut]:"
                                + ActivateRequestListener.bytesToHex(bytesToHex, bytesToHex.length));
                        olen = TlvUtil.writeTlv((short) 0x72,
                                bytesToHex, f55, olen, bytesToHex.length);
                    }
                    bytesToHex = emvCore.EmvGetTlvData(0xDF31);
                    if (bytesToHex != null) {

                        Logger.logInfo(getClass(), "0xDF31[DataOut]:"
                                + ActivateRequestListener.bytesToHex(bytesToHex, bytesToHex.length));
                        olen = TlvUtil.writeTlv((short) 0xDF31,
                                bytesToHex, f55, olen, bytesToHex.length);
                    }
                    bytesToHex = emvCore.EmvGetTlvData(0x9F63);
                    if (bytesToHex != null) {

                        Logger.logInfo(getClass(), "0x9F63[DataOut]:"
                                + ActivateRequestListener.bytesToHex(bytesToHex, bytesToHex.length));
                        olen = TlvUtil.writeTlv((short) 0x9F63,
                                bytesToHex, f55, olen, bytesToHex.length);
                    }
                }

                // The result is trimmed to the olen bytes actually written, so unused bytes of the
                // 256-byte work buffer are not included.
                byte[] f55_bill = new byte[olen];
                System.arraycopy(f55, 0, f55_bill, 0, f55_bill.length);
                Logger.logInfo(getClass(), "Field55: "
                        + ActivateRequestListener.bytesToSpacedHex(f55_bill, f55_bill.length));
                // parseF55 only walks and logs the entries; its result does not change what
                // happens next.
                parseF55(f55_bill);
                ((k) null).b = f55_bill;
                ((k) null).a = f55_bill.length;
                return 0;

            }

        // For any k.d() value not listed above, no core data is read and -1 is returned.
        default: {

            return -1;
        }

        }

    }

    /**
     * Builds a shorter TLV block in the same way as buildField55: tag 95 with a fixed length of 5,
     * then 9F1E and 9F10 when present. It returns a copy trimmed to the bytes written.
     */
    public final byte[] buildReverseField55() {
        Logger.logInfo(getClass(), "setReverseF55 ....");
        byte[] f55 = new byte[256];
        int index = 0;

        // 95 is written without a null check, unlike the two optional tags after it.
        byte[] bytesToHex2 = emvCore.EmvGetTlvData(0x95);

        index = TlvUtil.writeTlv((short) 0x95,
                bytesToHex2, f55, index, 5);

        bytesToHex2 = emvCore.EmvGetTlvData(0x9F1E);

        if (bytesToHex2 != null) {

            index = TlvUtil.writeTlv((short) 0x9F1E,
                    bytesToHex2, f55, index, bytesToHex2.length);
        }

        bytesToHex2 = emvCore.EmvGetTlvData(0x9F10);
        if (bytesToHex2 != null) {

            index = TlvUtil.writeTlv((short) 0x9F10,
                    bytesToHex2, f55, index, bytesToHex2.length);
        }

        // index holds the end offset returned by the last writeTlv call, so the copy holds exactly
        // the encoded entries.
        byte[] bytesToHex1 = new byte[index];
        System.arraycopy(f55, 0, bytesToHex1, 0, bytesToHex1.length);
        Logger.logInfo(getClass(), "revers55 = "+ActivateRequestListener.bytesToSpacedHex(bytesToHex1, bytesToHex1.length));
        return bytesToHex1;
    }


    /**
     * Walks a TLV byte array and logs each entry as tag, length and value. It stops at the end of
     * the array or at the first header that cannot be read; the return value is always 0.
     */
    private int parseF55(byte[] bytesToSpacedHex2) {

        Logger.logInfo(getClass(), "parseF55 ..");
        Logger.logInfo(getClass(), "F55 len = " + bytesToSpacedHex2.length);



        int pos = 0;
        // parseTlvHeader returns the tag, the offset where the value starts and the value length;
        // null or any array other than three elements stops the walk.
        while ((pos < bytesToSpacedHex2.length)) {

            short[] tlvItem = TlvUtil
                    .parseTlvHeader(bytesToSpacedHex2, pos);
            if (tlvItem == null) {
                break;
            }

            // 校验长度值
            if (tlvItem.length != 3) {
                break;
            }
            // An entry whose value would run past the end of the array stops the walk before the
            // copy, so arraycopy never reads out of bounds.
            if (bytesToSpacedHex2.length < tlvItem[1] + tlvItem[2]) {
                break;
            }

            byte[] field = new byte[tlvItem[2]];
            System.arraycopy(bytesToSpacedHex2, tlvItem[1], field, 0,
                    tlvItem[2]);

            Logger.logInfo(getClass(), "TLVParse ["
                    + HexUtil.bytesToHex(TlvUtil.shortToBytes(tlvItem[0]))
                    + "][" + tlvItem[2] + "]["
                    + HexUtil.bytesToSpacedHex(field) + "]");

            // The next header starts right after this value. For example, a value at offset 3 with
            // length 8 moves pos to 11.
            pos = tlvItem[1] + tlvItem[2];
        }
        return 0;

    }

}
