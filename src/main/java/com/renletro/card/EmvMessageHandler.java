/*
 * Runs a chip-card (EMV) transaction as a message-driven state machine. Each message id runs one
 * kernel step through PbocManager.emvCore and then posts the next id to app.handler, so the steps
 * run one at a time on this handler's looper. The usual path is application list and selection (1,
 * 102, 2), a branch on the transaction kind (100), processing options (3), record reading (51),
 * card authentication (5), cardholder verification (6, 7, 11), risk management and transaction
 * processing (12), issuer-response handling (9000) and a final report (9999); ids 2000 and 3000
 * read a balance or logs instead. State carried between steps lives in the shared PbocManager
 * (buffer, index, readOffset, state, count, termInfo) and in static calls on k. Results leave
 * through CallbackManager.notifyResult, and several branches stop there without posting a next id,
 * so the flow resumes only when another message is posted.
 */
package com.renletro.card;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.evberia.custinforegist.activity.login.ActivateCallback;
import com.evberia.custinforegist.activity.login.ActivateRequestListener;
import com.google.zxing.client.android.c.k;
import com.pos.sdk.accessory.PosAccessoryManager;
import com.pos.sdk.emvcore.PosTermInfo;
import com.renletro.card2.BeepSettings;
import com.renletro.card2.ServiceManager2;
import com.renletro.emv.OfflineRecordFile;
import com.renletro.emv.PosApplication;
import com.renletro.emv.TlvUtil;
import com.renletro.language.LanguageUtils;
import com.renletro.log.Logger;
import com.renletro.result.BalanceResultIntent;
import com.renletro.result.CardDataBuilder;
import com.renletro.result.CardResultIntent;
import com.renletro.result.OnlineLogResultIntent;
import com.renletro.result.OnlineResponse;
import com.renletro.result.OnlineResultBuilder;
import com.renletro.verify.VerifyData;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;

/**
 * Handler bound to the looper passed to the constructor. Every step reads and writes fields of the
 * one PbocManager it holds, so each handler instance serves a single manager and the order of
 * posted messages is the transaction order.
 */
final class EmvMessageHandler extends Handler {
    /**
     * The manager shared by all steps. Next steps are posted through app.handler rather than
     * through this handler directly, and kernel calls go through the static PbocManager.emvCore.
     */
    private PbocManager app;

    /**
     * The looper decides which thread runs handleMessage, so every blocking kernel call below runs
     * on that thread, one message at a time.
     */
    EmvMessageHandler(PbocManager app, Looper loop) {
        super(loop);
        this.app = app;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        Logger.logInfo(getClass(), "msg.what = " + msg.what);
        // Every step runs inside this one try. Any runtime exception, such as a failed number
        // parse, ends the flow in the catch at the bottom with an error callback instead of
        // reaching the looper.
        try {
            // Message 1 starts the chip flow by having the manager build the candidate application
            // list. The two log lines only record a fixed false and the amount from k.e().
            if (msg.what == 1) {
                Logger.logError(getClass(), "Begin Icc");
                Logger.logInfo(getClass(), " >>22mApp.mCurrTran.isCashCollection() : " + false);
                Logger.logInfo(getClass(), " >>22mApp.mCurrTran.setAmt: " + k.e());
                app.prepareAppList();
            } else if (msg.what == 102) {
                // Message 102 asks the manager to pick an application. It is also the retry target
                // when selection in message 2 returns non-zero.
                app.selectApp();
            } else if (msg.what == 2) {
                Logger.logInfo(getClass(), "选择的应用为 = " + PbocManager.getSelectedAppName());
                int ret;
                // app.readLog chooses between normal selection (0) and selection for log reading
                // (any other value). If the kernel call throws, the error text and code -5 are set
                // through k, and the flow jumps straight to the 9999 report.
                try {
                    if (app.readLog == 0) {
                        ret = PbocManager.emvCore.EmvSelectApp(PbocManager.getSelectedAppName(), 0);
                    } else {
                        ret = PbocManager.emvCore.EmvSelectAppForLog(PbocManager.getSelectedAppName(), 1, 0);
                    }
                } catch (Exception ex) {
                    k.d(LanguageUtils.getInstance().pickText("IC卡交互异常", "IC card interaction exception"));
                    k.b(-5);
                    app.handler.sendEmptyMessage(9999);
                    return;
                }
                // Fetches the security service and discards it. Any exception is only printed, so
                // the kernel result alone decides the next message. The same block follows most
                // kernel calls below.
                try {
                    ServiceManager2.getInstance();
                    ServiceManager2.getSecurityService();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A non-zero selection result clears the current choice through resetAppSelection
                // and returns to 102 for another pick. A result of 0 moves on to 100.
                if (ret != 0) {
                    PbocManager.resetAppSelection(app);
                    app.handler.sendEmptyMessage(102);
                } else {
                    app.handler.sendEmptyMessage(100);
                }
            } else if (msg.what == 100) {
                // Message 100 routes on k.d(): 281 goes to log reading (3000) and 280 to the
                // balance read (2000). Otherwise a positive amount from k.e() goes to 3, and a
                // null or zero amount ends with callback code 9. For example, "000000000100"
                // parses to 100 and goes to 3, while "0" gives code 9. A non-numeric amount throws
                // and reaches the outer catch.
                Logger.logError(getClass(), "mApp.mCurrTran.isbNeedAmt(): " + false);
                if (k.d() == 281) {
                    app.handler.sendEmptyMessage(3000);
                } else if (k.d() == 280) {
                    app.handler.sendEmptyMessage(2000);
                } else if (k.e() != null && Long.parseLong(k.e()) > 0L) {
                    app.handler.sendEmptyMessage(3);
                } else {
                    CallbackManager.getInstance().notifyResult(9);
                }
            } else if (msg.what == 3) {
                String AID = "";
                // The EC-support flag is reset to 0 on each pass, so a value left in termInfo from
                // an earlier transaction does not reach the kernel.
                app.termInfo.bTermEcSpt = 0;
                // When k.j() is true, the flag becomes 1 and the AID is never read. AID then stays
                // empty, so the rejection check and the scheme codes below do not apply.
                if (k.j()) {
                    Logger.logInfo(getClass(), "设置支持电子现金为1");
                    app.termInfo.bTermEcSpt = 1;
                } else {
                    // Otherwise the flag is set only when the selected application identifier (tag
                    // 79, hex-encoded) begins with the listed value.
                    byte[] AidBuf = PbocManager.emvCore.EmvGetTlvData(79);
                    if (AidBuf != null) {
                        AID = ActivateRequestListener.bytesToHex(AidBuf, AidBuf.length);
                        if (AID.startsWith("A000000333010106")) {
                            Logger.logError(getClass(), "Only Ec Business");
                            app.termInfo.bTermEcSpt = 1;
                        }
                    }
                }
                Logger.logInfo(getClass(), "设置到EMV内核的termInfo2:" + app.termInfo.toString());
                // The updated terminal info is written to the kernel before the amount input and
                // the processing-options call that follow.
                PbocManager.emvCore.EmvSetTermInfo(app.termInfo);
                Logger.logInfo(getClass(), "终端参数2:" + PbocManager.emvCore.EmvGetTermInfo().toString());
                // Only an exact match on that identifier is refused, and only when k.d() is none
                // of 258, 279 or 278. For example, k.d() = 258 passes, while any other value ends
                // at 9999 with code -5.
                if (("A000000333010106".equals(AID) && (k.d() != 258) && (k.d() != 279) && (k.d() != 278))) {
                    k.d(LanguageUtils.getInstance().pickText("不支持该应用",
                            "The application is not supported"));
                    k.b(-5);
                    app.handler.sendEmptyMessage(9999);
                    return;
                }
                // Each prefix check passes a three-letter code to k.c. The five prefixes all have
                // ten hex digits and differ from one another, so at most one of these independent
                // ifs matches. An unlisted prefix leaves k.c uncalled.
                if (AID.startsWith("A000000003")) {
                    k.c("VIS");
                }
                if (AID.startsWith("A000000004")) {
                    k.c("MCC");
                }
                if (AID.startsWith("A000000005")) {
                    k.c("MAE");
                }
                if (AID.startsWith("A000000065")) {
                    k.c("JCB");
                }

                if (AID.startsWith("A000000333")) {
                    k.c("CUP");
                }

                Logger.logInfo(getClass(), "设置到EMV内核的金额为:" + TlvUtil.normalizeAmount(k.e()));
                // The amount from k.e() is passed through TlvUtil.normalizeAmount before the
                // kernel receives it. The second argument is an empty string.
                PbocManager.emvCore.EmvInputAmt(TlvUtil.normalizeAmount(k.e()), "");
                k.b((String) null);
                Logger.logInfo(getClass(), "终端参数3:" + PbocManager.emvCore.EmvGetTermInfo().toString());
                // EmvGetProcOpt returns 0 on success, which leads to record reading at 51. Any
                // other value, -5 included, stores the text from getErrorMessage and the code
                // through k and goes to 9999. Both failure branches do the same thing.
                int ret = PbocManager.emvCore.EmvGetProcOpt();
                Logger.logInfo(getClass(), "EmvGetProcOpt() >>>>   ret : " + ret);
                try {
                    ServiceManager2.getInstance();
                    ServiceManager2.getSecurityService();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (ret != 0) {
                    if (ret == -5) {
                        k.d(app.getErrorMessage(ret));
                        k.b(ret);
                        app.handler.sendEmptyMessage(9999);
                    } else {
                        k.d(app.getErrorMessage(ret));
                        k.b(ret);
                        app.handler.sendEmptyMessage(9999);
                    }
                } else {
                    Logger.logInfo(getClass(), "终端参数4:" + PbocManager.emvCore.EmvGetTermInfo().toString());
                    app.handler.sendEmptyMessage(51);
                }
            } else if (msg.what == 51) {
                Logger.logError(getClass(), "goto PbocIccReadAppData ");
                // Message 51 reads the card records. Only a negative return counts as failure
                // here, unlike the != 0 tests elsewhere, so a positive return continues. On
                // failure, a short toast shows k.g() before the jump to 9999.
                int ret = PbocManager.emvCore.EmvReadRecordData();
                Logger.logInfo(getClass(), " mPosEmv.EmvReadRecordData()  >>>> ret : " + ret);
                try {
                    ServiceManager2.getInstance();
                    ServiceManager2.getSecurityService();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (ret < 0) {
                    Logger.logError(getClass(), "readRecordAppData error:" + ret);
                    k.d(app.getErrorMessage(ret));
                    k.b((int) ret);
                    PosApplication.getInstance();
                    Toast.makeText(PosApplication.getInstance(), k.g(), Toast.LENGTH_SHORT).show();
                    app.handler.sendEmptyMessage(9999);
                } else {
                    // On success, the card result intent is filled from kernel tags and handed to
                    // the callback at the end of this branch.
                    CardResultIntent cardIntent = new CardResultIntent(new Intent());
                    byte[] tmpPriAccount = PbocManager.emvCore.EmvGetTlvData(90);
                    // The PAN comes from tag 90 as hex with trailing F padding removed by
                    // stripTrailingF. For example, "621234567890123F" becomes "621234567890123".
                    // maskSensitive then makes the masked copy.
                    String priAccount = TlvUtil.stripTrailingF(ActivateRequestListener.bytesToHex(tmpPriAccount, tmpPriAccount.length));
                    cardIntent.setPan(priAccount);
                    PosApplication.getInstance();
                    ((VerifyData) null).cardNo = priAccount;
                    cardIntent.setMaskedPan(ActivateCallback.maskSensitive(priAccount));
                    // Whether tag 40820 is present sets k.c and swaps k.d() between 258 and 279.
                    // With the tag, 258 becomes 279; without it, 279 becomes 258. Any other value
                    // is left unchanged.
                    if (PbocManager.emvCore.EmvGetTlvData(40820) != null) {
                        Logger.logInfo(getClass(), "有电子现金发卡行授权码");
                        k.c(true);
                        if (k.d() == 258) {
                            k.a(279);
                        }
                    } else {
                        Logger.logInfo(getClass(), "没有电子现金发卡行授权码");
                        k.c(false);
                        if (k.d() == 279) {
                            k.a(258);
                        }
                    }
                    // When k.l() is true, bExceptionFile is set on the term info fetched from the
                    // kernel and written back before EmvCheckException. A non-zero result ends at
                    // 9999 before any card data is built.
                    if (k.l()) {
                        Logger.logInfo(getClass(), "电子现金检查异常文件");
                        PosTermInfo termInfo = PbocManager.emvCore.EmvGetTermInfo();
                        termInfo.bExceptionFile = 1;
                        Logger.logInfo(getClass(), "设置到EMV内核的termInfo3:" + termInfo.toString());
                        PbocManager.emvCore.EmvSetTermInfo(termInfo);
                        ret = PbocManager.emvCore.EmvCheckException();
                        Logger.logInfo(getClass(), "电子现金检查异常文件ret = " + ret);
                        try {
                            ServiceManager2.getInstance();
                            ServiceManager2.getSecurityService();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (ret != 0) {
                            Logger.logError(getClass(), "readRecordAppData error:" + ret);
                            k.d(app.getErrorMessage(ret));
                            k.b(ret);
                            app.handler.sendEmptyMessage(9999);
                            return;
                        }
                    }

                    byte[] tmpCardSn;
                    // Tag 0x5F24 is turned into the expiry field by swapping its first two bytes.
                    // For example, bytes 0x27 0x08 0x31 become "0827". A missing tag, or one
                    // shorter than two bytes, gives null.
                    tmpCardSn = PbocManager.emvCore.EmvGetTlvData(0x5F24);
                    Logger.logError(getClass(), " " + ActivateRequestListener.bytesToHex(tmpCardSn, tmpCardSn.length));
                    ActivateRequestListener.bytesToHex(tmpCardSn, tmpCardSn.length);
                    if (tmpCardSn != null) {
                        if (tmpCardSn.length >= 2) {
                            byte[] czyxCardSn = {tmpCardSn[1], tmpCardSn[0]};
                            cardIntent.setExpiryDate(ActivateRequestListener.bytesToHex(czyxCardSn, czyxCardSn.length));
                        } else {
                            cardIntent.setExpiryDate(null);
                        }
                    } else {
                        cardIntent.setExpiryDate(null);
                    }

                    // The card sequence number from tag 0x5F34 is stored as hex, or as null when
                    // the tag is absent.
                    tmpCardSn = PbocManager.emvCore.EmvGetTlvData(0x5F34);
                    if (tmpCardSn != null) {
                        Logger.logError(getClass(), "  " + ActivateRequestListener.bytesToHex(tmpCardSn, tmpCardSn.length));
                        ActivateRequestListener.bytesToHex(tmpCardSn, tmpCardSn.length);
                        cardIntent.setCardSequenceNumber(ActivateRequestListener.bytesToHex(tmpCardSn, tmpCardSn.length));
                    } else {
                        cardIntent.setCardSequenceNumber(null);
                    }

                    // Track 2 data from tag 0x57 is hex-encoded, and the untrimmed hex string's
                    // bytes go to k.a. The loop then drops trailing 'F' pad characters, so
                    // "1234D2708201F" becomes "1234D2708201". The trimmed string fills both track
                    // fields.
                    tmpCardSn = PbocManager.emvCore.EmvGetTlvData(0x57);
                    String strTrack3 = ActivateRequestListener.bytesToHex(tmpCardSn, tmpCardSn.length);
                    k.a(strTrack3.getBytes());
                    int i = strTrack3.length();
                    while (i > 0 && strTrack3.charAt(i - 1) == 'F') {
                        i--;
                    }
                    strTrack3 = strTrack3.substring(0, i);

                    Logger.logError(getClass(), "获取的二磁道数据为:****** 磁道数据长度为:" + strTrack3.length());
                    cardIntent.setTrack2(strTrack3);
                    cardIntent.setTrackData(strTrack3);
                    // Instead of posting message 5, this step hands the card data to the callback
                    // with code 5. Card authentication at message 5 runs only after something
                    // posts it.
                    CallbackManager.getInstance().notifyResult(5, cardIntent.build());
                }
            } else if (msg.what == 5) {
                Logger.logError(getClass(), "goto PbocIccCardAuth ");
                // Message 5 runs EmvCardAuth and then EmvProcRestric. A result of -11 only adds a
                // decline log line. A non-zero authentication result or a negative restriction
                // result stores the error and goes to 9999.
                int ret = PbocManager.emvCore.EmvCardAuth();
                Logger.logInfo(getClass(), " mPosEmv.EmvCardAuth()  >>>> ret : " + ret);
                try {
                    ServiceManager2.getInstance();
                    ServiceManager2.getSecurityService();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (ret != 0) {
                    if (ret == -11) {
                        Logger.logError(getClass(), "交易拒绝:" + app.getErrorMessage(ret));
                    }
                    k.d(app.getErrorMessage(ret));
                    k.b((int) ret);
                    app.handler.sendEmptyMessage(9999);
                } else {
                    int authRes = PbocManager.emvCore.EmvProcRestric();
                    try {
                        ServiceManager2.getInstance();
                        ServiceManager2.getSecurityService();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (authRes < 0) {
                        if (authRes == -11) {
                            Logger.logError(getClass(), "交易拒绝:" + app.getErrorMessage(authRes));
                        }
                        k.d(app.getErrorMessage(authRes));
                        k.b((int) authRes);
                        app.handler.sendEmptyMessage(9999);
                    } else {
                        // On success, the CVM list is copied into app.buffer and index is reset to
                        // 0, so message 6 starts at the first entry.
                        app.index = 0;
                        PbocManager.emvCore.EmvGetCvmList(app.buffer);
                        app.handler.sendEmptyMessage(6);
                    }
                }
            } else if (msg.what == 6) {
                // Message 6 uses up one CVM entry per pass: it reads app.buffer[app.index] and
                // then post-increments index. When k.d() is 288, it posts 8 instead, and 8 does
                // nothing.
                Logger.logError(getClass(), "bigin to PbocHolderVerifyInitial");
                Logger.logError(getClass(), "NowType:" + app.index);
                Logger.logError(getClass(), "pCvmType[NowType]:" + app.buffer[app.index]);

                if (k.d() == 288) {
                    app.handler.sendEmptyMessage(8);
                } else {
                    // readOffset is reset here, so message 7 treats its next pass as the first
                    // attempt for this entry.
                    app.readOffset = 0;
                    switch (app.buffer[app.index++]) {
                        // Entry 0 posts nothing, so the flow waits here until another message
                        // arrives.
                        case 0:
                            break;
                        // For entry 1, when k.d() is 287 or 290, a plain-verify result of 0 is set
                        // and the flow goes to 11 without a prompt. Any other value, 289 included,
                        // sends callback code 6 with false and 3.
                        case 1:
                            if(k.d() == 287)
                            {
                                PbocManager.emvCore.EmvSetPlainVerifyResult(0);
                                app.handler.sendEmptyMessage(11);
                            }
                            else if(k.d() == 290)
                            {
                                PbocManager.emvCore.EmvSetPlainVerifyResult(0);
                                app.handler.sendEmptyMessage(11);
                            }
                            else {
                                if(k.d() == 289)
                                {

                                }
                                Logger.logError(getClass(), "need plainverify!");
                                CallbackManager.getInstance().notifyResult(6, false,3);
                            }
                            break;
                        // Entry 2 follows the same rule, but sets the online PIN result, and its
                        // callback passes true instead of false.
                        case 2:
                            if(k.d() == 287)
                            {
                                PbocManager.emvCore.EmvSetOnlinePinResult(0);
                                app.handler.sendEmptyMessage(11);
                            }
                            else if(k.d() == 290)
                            {
                                PbocManager.emvCore.EmvSetOnlinePinResult(0);
                                app.handler.sendEmptyMessage(11);
                            }
                            else {
                                if (k.d() == 289) {

                                }
                                Logger.logError(getClass(), "need online pin verify!");
                                CallbackManager.getInstance().notifyResult(6, true,3);
                            }
                            break;
                        // Entry 4 only logs and posts nothing further.
                        case 4:
                            Logger.logError(getClass(), "需要脱机密文PIN!");
                            break;
                        // Entries 30 and 31 go straight to holder verification without setting any
                        // result first.
                        case 30:
                            {
                                app.handler.sendEmptyMessage(11);
                            }
                            break;
                        case 31:
                            {
                                app.handler.sendEmptyMessage(11);
                            }
                            break;
                        // Entry 32 is a document check. It reads the type (tag 40802) and the
                        // number (tag 40801). If either is missing, the cert verify result is set
                        // to -1 and the flow goes to 11.
                        case 32:
                            byte[] tmpCertType = PbocManager.emvCore.EmvGetTlvData(40802);
                            if (tmpCertType == null) {
                                PbocManager.emvCore.EmvSetCertVerifyResult(-1);
                                app.handler.sendEmptyMessage(11);
                                return;
                            }
                            // The type bytes are hex-encoded and then parsed as decimal. For
                            // example, 0x03 gives "03", which is 3 and selects the entry-card
                            // label. 0x10 gives 10, which matches no case, so the prompt keeps
                            // only its prefix.
                            int certType = Integer.parseInt(ActivateRequestListener.bytesToHex(tmpCertType, tmpCertType.length));
                            byte[] tmpCertNumber = PbocManager.emvCore.EmvGetTlvData(40801);
                            if (tmpCertNumber == null) {
                                PbocManager.emvCore.EmvSetCertVerifyResult(-1);
                                app.handler.sendEmptyMessage(11);
                                return;
                            }
                            // The document number is decoded with the platform default charset.
                            String certNumber = new String(tmpCertNumber, 0, tmpCertNumber.length);
                            String str = LanguageUtils.getInstance().pickText("请核对证件,", "Please check the documents,");
                            switch (certType) {
                                case 0:
                                    str = str + LanguageUtils.getInstance().pickText("身份证:", "Id card:");
                                    break;
                                case 1:
                                    str = str + LanguageUtils.getInstance().pickText("军官证:", "Certificate of officers:");
                                    break;
                                case 2:
                                    str = str + LanguageUtils.getInstance().pickText("护照:", "Passport:");
                                    break;
                                case 3:
                                    str = str + LanguageUtils.getInstance().pickText("入境证:", "The entry card:");
                                    break;
                                case 4:
                                    str = str + LanguageUtils.getInstance().pickText("临时身份证:", "Temporary identity card:");
                                    break;
                                case 5:
                                    str = str + LanguageUtils.getInstance().pickText("其它证件:", "Other documents:");
                                    break;
                            }
                            // Callback code 4 carries the prompt and the number. No next message
                            // is posted here.
                            CallbackManager.getInstance().notifyResult(4, str, certNumber);
                            break;
                        // Any other entry re-posts 6, which moves on to the next entry because
                        // index has already advanced.
                        default:
                            {
                                app.handler.sendEmptyMessage(6);
                            }
                    }
                }
            } else if (msg.what == 7) {
                // Message 7 sets app.count to 7 and asks the kernel for the PIN try count. A
                // result of 1 sets a plain-verify result of -22 and goes to 11.
                app.count = 7;
                String title = "";
                int ret = PbocManager.emvCore.EmvCheckPinCnt();
                Logger.logError(getClass(), "pin cnt:" + ret);
                if (ret == 1) {
                    PbocManager.emvCore.EmvSetPlainVerifyResult(-22);
                    app.handler.sendEmptyMessage(11);

                } else {
                    // On the first pass (readOffset 0), only readOffset is advanced. On later
                    // passes, the prompt text is chosen by the try count: 2 gives the last-chance
                    // text, 4 the offline PIN prompt, and anything else the retry text.
                    if (app.readOffset == 0) {
                        app.readOffset++;
                    } else if (ret == 2) {
                        title = LanguageUtils.getInstance().pickText("密码错误,请重新输入,这是最后一次机会",
                                "Password error, please re-enter, this is the last chance");

                    } else if (ret == 4) {
                        title = LanguageUtils.getInstance().pickText("请输入脱机Pin",
                                "Please enter the offline Pin");

                    } else {
                        title = LanguageUtils.getInstance().pickText("密码错误,请重新输入",
                                "Password error, please re-enter");
                    }
                    Logger.logError(getClass(), "go pboc.PbocVerifyPlainPin");
                }
            } else if ((msg.what == 8) || (msg.what == 9)) {
                // these states need no handling here
            } else if (msg.what == 11) {
                Logger.logError(getClass(), "begin to PbocHolderVerify");
                // Message 11 runs holder verification. A result of -99 goes back to 6 to try the
                // next CVM entry, other negatives store the error and go to 9999, and 0 or above
                // moves on to 12.
                int ret = PbocManager.emvCore.EmvDoHolderVerify();
                try {
                    ServiceManager2.getInstance();
                    ServiceManager2.getSecurityService();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (ret == -99) {
                    app.handler.sendEmptyMessage(6);
                } else if (ret < 0) {
                    if (ret == -11) {
                        Logger.logError(getClass(), "交易拒绝:" + app.getErrorMessage(ret));
                    }
                    k.d(app.getErrorMessage(ret));
                    k.b(ret);
                    app.handler.sendEmptyMessage(9999);
                } else {
                    Logger.logError(getClass(), " PbocHolderVerify ok");
                    app.handler.sendEmptyMessage(12);
                }

            } else if (msg.what == 12) {
                // Message 12 runs risk management and then EmvTransProc. A result of 6 sets
                // app.count to 9000 and stops without posting. -31 takes the path that builds card
                // data, -11 and other non-zero values store the error, and 0 completes locally.
                PbocManager.emvCore.EmvRiskManagement();
                Logger.logError(getClass(), "Emv Trans Proc");
                int ret = PbocManager.emvCore.EmvTransProc();
                Logger.logError(getClass(), "Emv Trans Proc:ret = " + ret);
                try {
                    ServiceManager2.getInstance();
                    ServiceManager2.getSecurityService();

                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (ret == 6)
                {
                    app.count = 9000;
                    return;
                } else if (ret != 0) {
                    // The -31 path builds field 55 through the manager and collects the
                    // cryptogram, the first byte of tag 0xDF31, the sequence number, tag 0x5F and
                    // the script result into one card-data builder.
                    if (ret == -31) {
                        CardDataBuilder cardDataBuilder = new CardDataBuilder(new Intent());
                        Logger.logError(getClass(), "准备联机!");
                        // tmpAuthAmt holds tag 79, the same tag message 3 reads as the application
                        // identifier, and is compared in the decline check below.
                        byte[] tmpAuthAmt = PbocManager.emvCore.EmvGetTlvData(79);
                        app.buildField55();
                        byte[] CryptogramInfoBuf1 = PbocManager.emvCore.EmvGetTlvData(40742);
                        if (CryptogramInfoBuf1 != null) {
                            cardDataBuilder.setCryptogram(ActivateRequestListener.bytesToHex(CryptogramInfoBuf1, CryptogramInfoBuf1.length));
                        }
                        byte[] ResultBuf4 = PbocManager.emvCore.EmvGetTlvData(0xDF31);

                        if (ResultBuf4 != null) {
                            Logger.logError(this.getClass(), "[0xDF31]: " + ActivateRequestListener.bytesToHex(ResultBuf4, ResultBuf4.length));
                            cardDataBuilder.setIssuerScriptFlag(ResultBuf4[0]);
                        }

                        CryptogramInfoBuf1 = PbocManager.emvCore.EmvGetTlvData(0x5F34);
                        if (CryptogramInfoBuf1 != null) {
                            cardDataBuilder.setCardSequenceNumber(ActivateRequestListener.bytesToHex(CryptogramInfoBuf1, CryptogramInfoBuf1.length));
                        }
                        byte[] iccData = ((k) null).b;
                        cardDataBuilder.setIccData(ActivateRequestListener.bytesToHex(iccData, ((k) null).a));
                        CryptogramInfoBuf1 = PbocManager.emvCore.EmvGetTlvData(0x5F);
                        if (CryptogramInfoBuf1 != null) {
                            cardDataBuilder.setTag5F(ActivateRequestListener.bytesToHex(CryptogramInfoBuf1, CryptogramInfoBuf1.length));
                        }
                        byte[] ScriptResult = PbocManager.emvCore.EmvGetScriptResult();
                        if (ScriptResult != null) {
                            cardDataBuilder.setScriptResult(new String(((k) null).b) + ActivateRequestListener.bytesToHex(ScriptResult, ScriptResult.length));
                        }
                        // The transaction is declined only when the first eight bytes of that tag,
                        // hex-encoded, equal the listed identifier. A missing tag, or one shorter
                        // than eight bytes, proceeds to the callback.
                        if (tmpAuthAmt != null && tmpAuthAmt.length >= 8 && "A000000333010106".equals(ActivateRequestListener.bytesToHex(tmpAuthAmt, 8))) {
                            k.d(LanguageUtils.getInstance().pickText("交易拒绝", "Transaction declined to"));
                            k.b(-1);
                            app.handler.sendEmptyMessage(9999);

                        } else {
                            // Before reporting, a true k.l() resets k.a to 258 and k.c to false.
                            // An event built from VerifyData.joinFields is then reported, and
                            // callback code 7 carries the card data; no next message is posted.
                            if (k.l()) {
                                k.a(258);
                                k.c(false);
                            }
                            ServiceManager2.getInstance();
                            PosApplication.getInstance();
                            ServiceManager2.reportEvent(VerifyData.joinFields());
                            CallbackManager.getInstance().notifyResult(7,cardDataBuilder.build());
                        }
                    } else if (ret == -11) {
                        // A -11 result and every other non-zero result each store the text and
                        // code through k and go to 9999. They differ only in their log line.
                        Logger.logError(getClass(), "交易拒绝:" + app.getErrorMessage(ret));
                        k.d(app.getErrorMessage(ret));
                        k.b((int) ret);
                        app.handler.sendEmptyMessage(9999);
                    } else {
                        Logger.logError(getClass(), "交易异常:" + app.getErrorMessage(ret));
                        k.d(app.getErrorMessage(ret));
                        k.b((int) ret);
                        app.handler.sendEmptyMessage(9999);
                    }
                } else {
                    Logger.logError(getClass(), "交易结束:" + app.getErrorMessage(ret));
                    ServiceManager2.getInstance();
                    PosApplication.getInstance();
                    ServiceManager2.reportEvent(VerifyData.joinFields());
                    ServiceManager2.getInstance();
                    Logger.logInfo(ServiceManager2.getCardReader().getClass(), "beep");
                    // A result of 0 stores the beep settings (500 time, 1500 frequency, voice 1),
                    // sounds the beep with the same values, sets k.e to "00" and reports through
                    // 9999.
                    BeepSettings.set(500, "time");
                    BeepSettings.set(1500, "frequency");
                    BeepSettings.set(1, "voice");
                    PosAccessoryManager.getDefault().setBeep(true, 1500, 500);

                    k.e("00");
                    k.d(app.getErrorMessage(ret));
                    k.b((int) ret);
                    app.handler.sendEmptyMessage(9999);
                }
            }else if (msg.what == 9000) {
                // Message 9000 parses the raw online response and maps its response code to
                // app.state, which becomes the first argument of EmvOnlineTrans.
                OnlineResponse onlineResponse = new OnlineResponse(PbocManager.getOnlineResponseRaw());
                Logger.logInfo(getClass(), "mApp.mCurrTran.getF39RetCode(): " + k.m());

                String rspCode = onlineResponse.getResponseCode();
                Logger.logError(getClass(), "RspCode = " + rspCode);
                Logger.logError(getClass(), "联机后处理---1");
                // Code "01" sets state 0 and keeps "01". Codes "00", "10", "11", "A2", "A4", "A5"
                // and "A6" set state 0 and rewrite the code to "00". Every other code sets state
                // 3.
                if ("01".equals(rspCode)) {
                    byte[] aidBuf = PbocManager.emvCore.EmvGetTlvData(0x5A);
                    new String(aidBuf, 0, aidBuf.length);
                    app.state = 0;
                } else if ("00".equals(rspCode) || "10".equals(rspCode) || "11".equals(rspCode)) {
                    app.state = 0;
                    rspCode = "00";
                } else if ("A2".equals(rspCode) || "A4".equals(rspCode) || "A5".equals(rspCode) || "A6".equals(rspCode)) {
                    app.state = 0;
                    rspCode = "00";
                } else {
                    app.state = 3;
                }

                Logger.logError(getClass(), "联机后处理---2");
                byte[] toHex = null;
                // The ARPC and script hex strings are converted to bytes with their string lengths
                // as the count. When either is absent, its array stays null and its length below
                // stays 0.
                if(onlineResponse.getArpc() != null) {
                    Logger.logError(getClass(), "压缩ARPC " + onlineResponse.getArpc());
                    toHex = ActivateRequestListener.hexToBytes(onlineResponse.getArpc(), onlineResponse.getArpc().length());
                }
                byte[] hexscript = null;
                if(onlineResponse.getScript() != null) {
                    Logger.logError(getClass(), "压缩脚本数据  " + onlineResponse.getScript());
                    hexscript = ActivateRequestListener.hexToBytes(onlineResponse.getScript(), onlineResponse.getScript().length());
                }
                Logger.logError(getClass(), "联机后处理---3");
                int authLen = 0;
                int scriptLen = 0;
                if (toHex != null) {
                    Logger.logError(getClass(), "ARPC:" + ActivateRequestListener.bytesToHex(toHex, toHex.length));
                    authLen = toHex.length;
                }
                if (hexscript != null) {
                    Logger.logError(getClass(), "Script:" + ActivateRequestListener.bytesToSpacedHex(hexscript, hexscript.length));
                    scriptLen = hexscript.length;
                    // Finding byte 0x71 or 0x72 anywhere in the script only changes which log line
                    // is written.
                    if ( ActivateRequestListener.containsByte(hexscript,(byte)0x71) || ActivateRequestListener.containsByte(hexscript,(byte)0x72)) {
                        Logger.logError(getClass(), "Script包含脚本数据，onTransactionResult回调之后，请调用ServiceManager.getInstence().getPboc().getScriptResult()获取脚本执行结果！");
                    } else {
                        Logger.logError(getClass(), "Script数据不包含脚本数据，请核实！");
                    }
                }

                // The response code is passed as its character bytes, so "00" becomes {0x30,
                // 0x30}.
                byte[] toHex2 = null;
                if (rspCode != null) {
                    toHex2 = rspCode.getBytes();
                }
                Logger.logError(getClass(), "联机后处理---4");
                Logger.logError(getClass(), "onlineResult = " + app.state);
                Logger.logError(getClass(), "rspCode = " + ActivateRequestListener.bytesToSpacedHex(toHex2, toHex2.length));
                if (toHex != null) {
                    Logger.logError(getClass(), "authCode = " + ActivateRequestListener.bytesToHex(toHex, toHex.length));
                } else {
                    Logger.logError(getClass(), "authCode = null");
                }
                Logger.logError(getClass(), "authCodelen = " + authLen);
                if (hexscript != null) {
                    Logger.logError(getClass(), "script = " + ActivateRequestListener.bytesToHex(hexscript, hexscript.length));
                } else {
                    Logger.logError(getClass(), "script = null");
                }
                Logger.logError(getClass(), "scriptlen = " + scriptLen);
                Logger.logError(getClass(), "rspCode2 = " + ActivateRequestListener.bytesToSpacedHex(toHex2, toHex2.length));

                // The kernel receives the mapped state, the code bytes, an empty authorisation
                // code of length 0, and the ARPC and script with their lengths.
                int ret = PbocManager.emvCore.EmvOnlineTrans(app.state, toHex2, "".getBytes(), 0, toHex, authLen, hexscript, scriptLen);
                Logger.logInfo(getClass(), " mPosEmv.EmvOnlineTrans() >>>>> ret :" + ret);
                try {
                    ServiceManager2.getInstance();
                    ServiceManager2.getSecurityService();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The TVR (tag 0x95) read after online processing is written into the field55
                // entry of two stored record files.
                byte[] tvr = PbocManager.emvCore.EmvGetTlvData(0x95);
                HashMap<String, String> record = new HashMap();
                String path = "/data/data/com.android.cuppos_aidl/ScriptResultoffline.dat";
                // loadRecordMap replaces the freshly built map. A null result skips the rewrite,
                // and a loaded map is cleared afterwards.
                record = OfflineRecordFile.loadRecordMap(path);
                Logger.logInfo(getClass(), ">>>>>script data >>>>" + (record));
                if (record != null) {
                    Logger.logInfo(getClass(), ">>>>>script data f55>>>>");
                    String field55 = record.get("field55");
                    if (field55 != null) {
                        // The old "9505" entry is cut out and a new one is appended at the end.
                        // For example, field55 "9F270180" + "9505" + "0000000000" + "82027C00"
                        // finds index 8 and becomes "9F27018082027C00" + "9505" + the first ten
                        // hex digits of the new TVR.
                        int index = field55.indexOf("9505");
                        if (index >= 0) {
                            String temp = field55.substring(0, index);
                            // drop the old "9505" tag and its 5-byte value (14 hex chars)
                            temp += field55.substring(index + 14);
                            OfflineRecordFile.updateOfflineRecord(path, "field55", temp + "9505" + ActivateRequestListener.bytesToHex(tvr, tvr.length).substring(0, 10));
                        }
                    }
                }
                if (record != null) {
                    record.clear();
                }

                HashMap<String, String> record2;
                String path2 = "/data/data/com.android.cuppos_aidl/reverse.dat";
                // The same cut-and-append rewrite is applied to the second record file.
                record2 = OfflineRecordFile.loadRecordMap(path2);
                if (record2 != null) {
                    String field55 = record2.get("field55");
                    if (field55 != null) {
                        int index = field55.indexOf("9505");
                        if (index >= 0) {
                            String temp = field55.substring(0, index);
                            temp += field55.substring(index + 14);
                            OfflineRecordFile.updateOfflineRecord(path2, "field55", temp + "9505" + ActivateRequestListener.bytesToHex(tvr, tvr.length).substring(0, 10));
                        }
                    }
                }

                // When present, the script result is wrapped as a TLV under 0xDF31 in a 256-byte
                // buffer and stored through k.b(byte[]). A null result leaves k.b(byte[])
                // uncalled.
                byte[] ScriptResult = PbocManager.emvCore.EmvGetScriptResult();
                if (ScriptResult != null) {
                    Logger.logError(getClass(), "scriptresult: " + ActivateRequestListener.bytesToHex(ScriptResult, ScriptResult.length));
                } else {
                    Logger.logError(getClass(), "criptresult  is null... ");
                }
                byte[] output = new byte[256];
                if (ScriptResult != null) {
                    TlvUtil.writeTlv((short) 0xDF31, ScriptResult, output, 0, ScriptResult.length);
                }
                if (ScriptResult != null) {
                    k.b(output);
                }
                Logger.logInfo(getClass(), "  ret :" + ret);
                if (ret == 0) {
                        byte[] FindField2BData = PbocManager.emvCore.EmvGetTlvData(40742);
                        String IsCryptogramInfo = "";
                        if (FindField2BData != null) {
                            IsCryptogramInfo = IsCryptogramInfo + "9F2608" + ActivateRequestListener.bytesToHex(FindField2BData, FindField2BData.length);
                        }
                        FindField2BData = PbocManager.emvCore.EmvGetTlvData(40743);
                        IsCryptogramInfo = IsCryptogramInfo + "9F2701" + ActivateRequestListener.bytesToHex(FindField2BData, FindField2BData.length);
                        FindField2BData = PbocManager.emvCore.EmvGetTlvData(0x95);
                        if(FindField2BData != null){
                        }
                } else if (ret == -11 && app.state == 0) {
                        // When the kernel returns -11 and the host code mapped to state 0, a
                        // missing ARPC, or bit 0x40 set in the fifth TVR byte, ends with the
                        // "contact issuer" text and code -1. For example, TVR 0000000040 has
                        // byte[4] = 0x40 and matches.
                        if (toHex == null) {
                            k.d(LanguageUtils.getInstance().pickText("交易失败,请联系发卡行", "If the transaction fails, please contact the issuing bank"));
                            k.b(-1);
                            app.handler.sendEmptyMessage(9999);
                            return;
                        }
                        byte[] FindField2BData = PbocManager.emvCore.EmvGetTlvData(0x95);
                        if (FindField2BData != null && (FindField2BData[4] & 64) == 64) {
                            k.d(LanguageUtils.getInstance().pickText("交易失败,请联系发卡行",
                                    "If the transaction fails, please contact the issuing bank"));
                            k.b(-1);
                            app.handler.sendEmptyMessage(9999);
                            return;
                        }
                    }

                // Otherwise, the text comes from ret and the stored code is -99 when state is 3,
                // so a host refusal is reported apart from kernel results; else the code is ret.
                // The flow then goes to 9999.
                k.d(app.getErrorMessage(ret));
                if (app.state == 3) {
                    k.b(-99);
                } else {
                    k.b(ret);
                }
                app.handler.sendEmptyMessage(9999);

            } else if (msg.what == 9998) {

                // Message 9998 sends callback code 0 with state "PBOC" and code 0xFF01.
                Intent eventMsg = new Intent();
                eventMsg.putExtra("state", "PBOC");
                eventMsg.putExtra("code", 0xFF01);
                CallbackManager.getInstance().notifyResult(0, eventMsg);
            } else if (msg.what == 2000) {
                // Message 2000 reads the EC balance. A negative result sends code 0xFF0C.
                // Otherwise, tag 40785 from the device service supplies the currency as hex, with
                // "0156" used when it is absent, and callback code 10 carries the balance.
                int result = PbocManager.emvCore.EmvReadEcBalance();
                Logger.logInfo(this.getClass(), "balance:" + result);
                if (result < 0) {
                    Intent eventMsg = new Intent();
                    eventMsg.putExtra("state", "PBOC");
                    eventMsg.putExtra("code", 0xFF0C);
                    CallbackManager.getInstance().notifyResult(0, eventMsg);
                } else {
                    Logger.logInfo(this.getClass(), "获取电子现金货币代码及第二货币信息");
                    BalanceResultIntent balanceResultIntent = new BalanceResultIntent(new Intent());
                    String.valueOf(result);

                    ServiceManager2.getInstance();
                    byte[] tag9f51 = ServiceManager2.getDeviceService().getTlvData(40785);
                    if (tag9f51 != null) {
                        Logger.logInfo(getClass(), "9F51tagbytes:" + ActivateRequestListener.bytesToSpacedHex(tag9f51, tag9f51.length));
                        balanceResultIntent.setBalance(ActivateRequestListener.bytesToHex(tag9f51, tag9f51.length),result);
                    }
                    else {
                        Logger.logInfo(getClass(), "9F51获取为null");
                        balanceResultIntent.setBalance("0156",result);
                    }
                    CallbackManager.getInstance().notifyResult(10, balanceResultIntent.build());

                }
            } else if (msg.what == 3000) {
                // Message 3000 copies each entry from getLastTenLogs at its index and then sets
                // the count, sending callback code 11. An empty list gives count 0.
                OnlineLogResultIntent onlineLogResultIntent = new OnlineLogResultIntent(new Intent());
                Logger.logInfo(this.getClass(), "开始读取交易明细数据");
                Logger.logInfo(this.getClass(), "iLogIndex :" + PbocManager.getLogIndex());
                List< String > listLog = app.getLastTenLogs();
                for (int i = 0; i < listLog.size(); i++) {
                    onlineLogResultIntent.setLog(i,listLog.get(i));
                }
                onlineLogResultIntent.setLogCount(listLog.size());
                CallbackManager.getInstance().notifyResult(11, onlineLogResultIntent.build());
            } else if (msg.what == 9999) {
                // Message 9999 is the final report. It reads a fixed set of kernel tags into
                // strings, each left null when its tag is absent.
                String tvr_emv = null;
                String tsi_emv = null;
                String tc_emv = null;
                String dfname_emv = null;
                String atc_emv = null;
                String appLable = null;
                String apn = null;
                String iad = null;
                String aip = null;
                String csn = null;
                String unprNum = null;
                String cvmr = null;
                String termCap = null;
                byte[] tmpCardSn;
                tmpCardSn = PbocManager.emvCore.EmvGetTlvData(149);
                if (tmpCardSn != null) tvr_emv = ActivateRequestListener.bytesToHex(tmpCardSn, tmpCardSn.length);
                tmpCardSn = PbocManager.emvCore.EmvGetTlvData(155);
                if (tmpCardSn != null) tsi_emv = ActivateRequestListener.bytesToHex(tmpCardSn, tmpCardSn.length);
                tmpCardSn = PbocManager.emvCore.EmvGetTlvData(40742);
                if (tmpCardSn != null) tc_emv = ActivateRequestListener.bytesToHex(tmpCardSn, tmpCardSn.length);
                tmpCardSn = PbocManager.emvCore.EmvGetTlvData(132);
                if (tmpCardSn != null) dfname_emv = ActivateRequestListener.bytesToHex(tmpCardSn, tmpCardSn.length);

                tmpCardSn = PbocManager.emvCore.EmvGetTlvData(40758);
                if (tmpCardSn != null) atc_emv = ActivateRequestListener.bytesToHex(tmpCardSn, tmpCardSn.length);

                // Tags 80 and 65313 are decoded as GBK text. An unsupported charset is only
                // printed and leaves the value null.
                tmpCardSn = PbocManager.emvCore.EmvGetTlvData(80);
                if (tmpCardSn != null) {
                    try {
                        appLable = new String(tmpCardSn, "GBK");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                } else {
                    appLable = null;
                }

                tmpCardSn = PbocManager.emvCore.EmvGetTlvData(65313);
                if (tmpCardSn != null) {
                    try {
                        apn = new String(tmpCardSn, "GBK");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }

                tmpCardSn = PbocManager.emvCore.EmvGetTlvData(40720);
                if (tmpCardSn != null) iad = ActivateRequestListener.bytesToHex(tmpCardSn, tmpCardSn.length);

                tmpCardSn = PbocManager.emvCore.EmvGetTlvData(130);
                if (tmpCardSn != null) aip = ActivateRequestListener.bytesToHex(tmpCardSn, tmpCardSn.length);

                tmpCardSn = PbocManager.emvCore.EmvGetTlvData(0x5F34);
                if (tmpCardSn != null) csn = ActivateRequestListener.bytesToHex(tmpCardSn, tmpCardSn.length);


                tmpCardSn = PbocManager.emvCore.EmvGetTlvData(40759);
                if (tmpCardSn != null) {
                    unprNum = ActivateRequestListener.bytesToHex(tmpCardSn, tmpCardSn.length);
                }


                tmpCardSn = PbocManager.emvCore.EmvGetTlvData(40756);
                if (tmpCardSn != null) {
                    cvmr = ActivateRequestListener.bytesToHex(tmpCardSn, tmpCardSn.length);
                }
                tmpCardSn = PbocManager.emvCore.EmvGetTlvData(40755);
                if (tmpCardSn != null) {
                    termCap = ActivateRequestListener.bytesToHex(tmpCardSn, tmpCardSn.length);
                }

                Logger.logInfo(this.getClass(), "  ### NOVA ###   mApp.mCurrTran.getIcResult() :" + k.g());
                // Approval is decided by comparing k.g() with the approval text in the current
                // language, so k.g() is expected to be non-null here. On approval, the tag strings
                // become intent extras, the cryptogram, issuer script and reverse field 55 are
                // added, and callback 8 is sent with 0x201.
                if (k.g().equals(LanguageUtils.getInstance().pickText("批准", "approval"))) {
                    Intent outParams = new Intent();
                    outParams.putExtra("TC", tc_emv);
                    outParams.putExtra("TVR", tvr_emv);
                    outParams.putExtra("AID", dfname_emv);
                    outParams.putExtra("ATC", atc_emv);
                    outParams.putExtra("TSI", tsi_emv);
                    Logger.logInfo(getClass(), "APP_LABEL = " + appLable);
                    outParams.putExtra("APP_LABEL", appLable);
                    outParams.putExtra("APN", apn);
                    outParams.putExtra("IAD", iad);
                    outParams.putExtra("AIP", aip);
                    outParams.putExtra("CSN", csn);
                    outParams.putExtra("Unpr Num", unprNum);
                    outParams.putExtra("CVMR", cvmr);
                    outParams.putExtra("Term Cap", termCap);
                    OnlineResultBuilder onlineResultBuilder = new OnlineResultBuilder(outParams);

                    onlineResultBuilder.prepare();
                    byte[] tmpCryptoRet = PbocManager.emvCore.EmvGetTlvData(40742);
                    if (tmpCryptoRet != null) {
                        Logger.logInfo(getClass(), "0x9F26[outdata]:" + tmpCryptoRet);
                        // The cryptogram is hex-encoded with a fixed length of 8 bytes.
                        onlineResultBuilder.setCryptogram(ActivateRequestListener.bytesToHex(tmpCryptoRet, 8));
                    }
                    Logger.logInfo(getClass(), "[getIssuerScript]:" + k.i());
                    if (k.i() != null) {
                        byte[] issuerScript = k.i();
                        onlineResultBuilder.setIssuerScript(ActivateRequestListener.bytesToHex(issuerScript, k.i().length));
                    }
                    Logger.logInfo(getClass(), "onTransactionResult----11");

                    byte[] results = app.buildReverseField55();
                    onlineResultBuilder.setField55(ActivateRequestListener.bytesToHex(results, results.length));
                    CallbackManager.getInstance().notifyResult(8, 0x201, onlineResultBuilder.build());
                } else {
                    // Any other outcome sends callback 8 with 0x204 and an empty intent.
                    CallbackManager.getInstance().notifyResult(8, 0x204, new Intent());
                }
            }
        } catch (Exception e) {
            // Any exception thrown in a step sends callback 0 with state "PBOC" and code 0xFF11.
            // No further message is posted, so the flow ends here.
            Logger.logError(getClass(), "PBOC流程出错" + e.getMessage());
            Intent eventMsg = new Intent();
            eventMsg.putExtra("state", "PBOC");
            eventMsg.putExtra("code", 0xFF11);
            CallbackManager.getInstance().notifyResult(0, eventMsg);
        }
    }
}
