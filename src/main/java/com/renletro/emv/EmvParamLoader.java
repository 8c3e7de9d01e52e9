/*
 * Loads EMV terminal parameters into the SDK EMV kernel. writeAids and writeCapks take each hex
 * string from EmvTables, decode it to bytes and pass it to addAid or addCapk. Those two methods
 * walk the bytes as consecutive TLV records, fill one PosEmvAppList or PosEmvCapk from the tags
 * they recognise, mark the matching step in EmvInitState and submit the object to the kernel.
 * getInstance must run before the add methods use the shared static coreManager; it fetches the
 * kernel manager and calls EmvEnvInit only while coreManager is still null.
 */
package com.renletro.emv;

import com.evberia.custinforegist.CommonUtils;
import com.evberia.custinforegist.activity.login.ActivateRequestListener;
import com.pos.sdk.emvcore.PosEmvAppList;
import com.pos.sdk.emvcore.PosEmvCapk;
import com.pos.sdk.emvcore.PosEmvCoreManager;
import com.renletro.log.Logger;

import java.math.BigInteger;

/**
 * 将AID参数与CA公钥解析后装载到终端EMV内核中
 */
public final class EmvParamLoader {
    // emv单例
    private static EmvParamLoader instance = null;
    /**
     * Shared by every instance; it stays null until getInstance runs, and addAid and addCapk
     * dereference it.
     */
    private static PosEmvCoreManager coreManager = null;

    /*
     * 添加终端支持的AID
     */
    private int addAid(byte[] buffer, int size) {
        // Parses size bytes of buffer as a run of TLV records into one PosEmvAppList and returns
        // the result of EmvAddTermSptApp. It returns -1 when a header cannot be read or a value
        // would run past the buffer; in that case nothing is submitted and EmvInitState is not
        // marked.
        Logger.logInfo(getClass(), "AID[" + size + "]" + ActivateRequestListener.bytesToSpacedHex(buffer, size));
        PosEmvAppList aidParam = new PosEmvAppList();
        for (int i = 0; i < size; ) {
            Logger.logInfo(getClass(), "TLVParse start i=" + i);
            // The array is used as tag, value offset and value length, with the offset absolute
            // within buffer, which is why the loop later jumps straight to offset plus length.
            short[] tagInfo = TlvUtil.parseTlvHeader(buffer, i);
            Logger.logInfo(getClass(), "tagInfo.length=" + tagInfo.length);
            // This bounds check runs before any copy, so a length pointing past the buffer fails
            // the whole AID instead of throwing in arraycopy.
            if (tagInfo == null || tagInfo.length != 3 || buffer.length < tagInfo[1] + tagInfo[2]) {
                return -1;
            }
            short valueOff = tagInfo[1];
            short valueLen = tagInfo[2];
            Logger.logInfo(getClass(), "TLVParse tagInfo[0]="
                    + HexUtil.bytesToHex(TlvUtil.shortToBytes(tagInfo[0])) + " tagInfo[1]=" + tagInfo[1]
                    + " tagInfo[2]=" + tagInfo[2]);

            byte[] bufferByte = new byte[valueLen];
            System.arraycopy(buffer, valueOff, bufferByte, 0, valueLen);
            Logger.logInfo(getClass(), "TLVParse buffer[" + HexUtil.bytesToSpacedHex(bufferByte) + "]");

            // The two tag bytes arrive as a signed short, so 0x9F06 (40710) is seen as 40710 -
            // 65536 = -24826; every case label follows the same rule.
            switch (tagInfo[0]) {
                case -24826: // 9F06

                    System.arraycopy(bufferByte, 0, aidParam.AID, 0, bufferByte.length);
                    aidParam.AidLen = (byte) bufferByte.length;
                    break;

                // 9F08 has no break and falls into the 9F09 case, so both tags write the same
                // Version field, and for overlapping bytes the later tag wins.
                case -24824: // 9F08

                case -24823: // 9F09

                    System.arraycopy(bufferByte, 0, aidParam.Version, 0, bufferByte.length);
                    break;

                case -24805: // 9F1B

                    // BigInteger reads the bytes as a signed big-endian number, so 00 00 27 10
                    // gives 10000; intValue keeps only the low 32 bits.
                    aidParam.FloorLimit = (new BigInteger(bufferByte)).intValue();
                    break;

                case -24709: // 9F7B
                    // The bytes become hex text that is then read as a decimal number, so BCD
                    // digits carry the amount: 00 00 00 01 00 00 becomes "000000010000" and then
                    // 10000. A nibble from A to F makes parseLong throw NumberFormatException out
                    // of addAid. Amounts above Integer.MAX_VALUE are clamped instead of being
                    // wrapped by the int cast.
                    String tmpMark = ActivateRequestListener.bytesToHex(bufferByte, bufferByte.length);
                    // The presence of 9F7B alone sets these three fields to 1, whatever amount it
                    // carries.
                    aidParam.ucECTSIFlg = 1;
                    aidParam.ucECTSIVal = 1;
                    aidParam.ucECTTLFlg = 1;
                    long amt = Long.parseLong(tmpMark, 10);
                    if (amt > Integer.MAX_VALUE) {
                        aidParam.ulECTTLVal = Integer.MAX_VALUE;
                    } else {
                        aidParam.ulECTTLVal = (int) amt;
                    }
                    Logger.logInfo(getClass(), "[0x9F7B]" + aidParam.ulECTTLVal);
                    break;

                case -8447: // DF01

                    aidParam.SelFlag = bufferByte[0];
                    break;

                case -8431: // DF11

                    System.arraycopy(bufferByte, 0, aidParam.TACDefault, 0, bufferByte.length);
                    break;

                case -8430: // DF12

                    System.arraycopy(bufferByte, 0, aidParam.TACOnline, 0, bufferByte.length);
                    break;

                case -8429: // DF13

                    System.arraycopy(bufferByte, 0, aidParam.TACDenial, 0, bufferByte.length);
                    break;

                case -8428: // DF14

                    System.arraycopy(bufferByte, 0, aidParam.dDOL, 0, bufferByte.length);
                    break;

                case -8427: // DF15

                    aidParam.Threshold = (new BigInteger(bufferByte)).intValue();
                    break;

                case -8426: // DF16

                    tmpMark = ActivateRequestListener.bytesToHex(bufferByte, bufferByte.length);
                    // This uses the same hex-then-decimal reading, so a single byte 0x50 gives
                    // "50" and then 50; Byte.parseByte throws for values above 127 or for
                    // non-decimal digits.
                    aidParam.MaxTargetPer = Byte.parseByte(tmpMark, 10);
                    break;

                case -8425: // DF17

                    tmpMark = ActivateRequestListener.bytesToHex(bufferByte, bufferByte.length);
                    aidParam.TargetPer = Byte.parseByte(tmpMark, 10);
                    break;

                case -8424: // DF18

                    aidParam.OnlinePinSpt = bufferByte[0];
                    break;

                case -8423: // DF19

                    // DF19, DF20 and DF21 each set their own exist flag to 1 and then read a BCD
                    // amount as 9F7B does, with the same clamp to Integer.MAX_VALUE.
                    aidParam.IfContactlessOfflineTransMoneyLimitExist = 1;
                    tmpMark = ActivateRequestListener.bytesToHex(bufferByte, bufferByte.length);
                    amt = Long.parseLong(tmpMark, 10);
                    if (amt > Integer.MAX_VALUE) {
                        aidParam.ContactlessOfflineTransMoneyLimit = Integer.MAX_VALUE;
                    } else {
                        aidParam.ContactlessOfflineTransMoneyLimit = (int) amt;
                    }
                    Logger.logInfo(getClass(), "[0xDF19]" + aidParam.ContactlessOfflineTransMoneyLimit);
                    break;

                case -8416: // DF20

                    aidParam.IfContactlessTransMoneyLimitExist = 1;// 是
                    tmpMark = ActivateRequestListener.bytesToHex(bufferByte, bufferByte.length);
                    amt = Long.parseLong(tmpMark, 10);
                    if (amt > Integer.MAX_VALUE) {
                        aidParam.ContactlessTransMoneyLimit = Integer.MAX_VALUE;
                    } else {
                        aidParam.ContactlessTransMoneyLimit = (int) amt;
                    }
                    Logger.logInfo(getClass(), "[0xDF20]" + aidParam.ContactlessTransMoneyLimit);
                    break;

                case -8415: // DF21

                    aidParam.IfTermDoCvmMoneyLimitExist = 1;// 是
                    tmpMark = ActivateRequestListener.bytesToHex(bufferByte, bufferByte.length);
                    amt = Long.parseLong(tmpMark, 10);
                    if (amt > Integer.MAX_VALUE) {
                        aidParam.TermDoCvmMoneyLimit = Integer.MAX_VALUE;
                    } else {
                        aidParam.TermDoCvmMoneyLimit = (int) amt;
                    }
                    Logger.logInfo(getClass(), "[0xDF21]" + aidParam.TermDoCvmMoneyLimit);
                    break;

                // Unrecognised tags are ignored, but the loop still advances past their value.
                default:
                    break;
            }
            // Moves to the byte after this record's value; the loop ends once i is no longer below
            // size.
            i = tagInfo[1] + tagInfo[2];
            Logger.logInfo(getClass(), "TLVParse end i=" + i);
        }

        Logger.logError(getClass(), "save aidParam");
        // These four fields are fixed for every AID. They are set after parsing, so no tag can
        // override them.
        aidParam.RandTransSel = 1;
        aidParam.VelocityCheck = 1;
        aidParam.FloorLimitCheck = 1;
        aidParam.TermLeastTransLimit = 10000;

        // The AID step is marked before EmvAddTermSptApp runs, so it is recorded whatever the
        // kernel returns.
        EmvInitState.getInstance();
        EmvInitState.markAidInit();
        return coreManager.EmvAddTermSptApp(aidParam);

    }

    /**
     * 获取单例，并初始化EMV内核环境
     *
     * @return
     */
    public static EmvParamLoader getInstance() {
        // The instance and the kernel manager are checked separately, so the kernel environment is
        // set up even if an instance already exists.
        if (instance == null) {
            instance = new EmvParamLoader();
        }
        // EmvEnvInit runs only when coreManager is first fetched, so repeated getInstance calls do
        // not reinitialise the kernel.
        if (coreManager == null) {
            coreManager = PosEmvCoreManager.getDefault();
            coreManager.EmvEnvInit();
        }
        return instance;
    }

    /*
     * 添加CA公钥
     */
    private int addCapk(byte[] buffer, int size) {
        // Builds one PosEmvCapk from TLV records in the same way as addAid and returns the result
        // of EmvAddCapk. It returns -1 for an unreadable header, a value past the buffer or an
        // oversized modulus; tags not listed are skipped.
        Logger.logInfo(getClass(), "CAPK[" + size + "]" + ActivateRequestListener.bytesToSpacedHex(buffer, size));
        PosEmvCapk capkParam = new PosEmvCapk();
        PosEmvCapk tempCApk = new PosEmvCapk();
        for (int i = 0; i < size; ) {
            short[] tagInfo = TlvUtil.parseTlvHeader(buffer, i);
            Logger.logInfo(getClass(), "tagInfo.length=" + tagInfo.length);
            if (tagInfo == null || tagInfo.length != 3 || buffer.length < tagInfo[1] + tagInfo[2]) {
                return -1;
            }
            short valueOff = tagInfo[1];
            short valueLen = tagInfo[2];
            Logger.logInfo(getClass(), "TLVParse tagInfo[0]="
                    + HexUtil.bytesToHex(TlvUtil.shortToBytes(tagInfo[0])) + " tagInfo[1]=" + tagInfo[1]
                    + " tagInfo[2]=" + tagInfo[2]);

            byte[] bufferByte = new byte[valueLen];
            System.arraycopy(buffer, valueOff, bufferByte, 0, valueLen);
            Logger.logInfo(getClass(), "TLVParse buffer[" + HexUtil.bytesToSpacedHex(bufferByte) + "]");

            switch (tagInfo[0]) {

                case -24826: // 9F06

                    System.arraycopy(bufferByte, 0, capkParam.RID, 0, bufferByte.length);
                    break;

                case -24798: // 9F22

                    capkParam.KeyID = bufferByte[0];
                    break;

                case -8446: // DF02

                    // A modulus longer than 0xF8 (248) bytes rejects the whole key before anything
                    // is copied into Modul.
                    if (bufferByte.length > 0xF8) {
                        return -1;
                    }

                    // ModulLen and ExponentLen come from the actual value length, so they always
                    // match the bytes copied here.
                    capkParam.ModulLen = bufferByte.length;
                    System.arraycopy(bufferByte, 0, capkParam.Modul, 0, bufferByte.length);
                    break;

                case -8445: // DF03

                    System.arraycopy(bufferByte, 0, capkParam.CheckSum, 0, bufferByte.length);
                    break;

                case -8444: // DF04

                    capkParam.ExponentLen = bufferByte.length;
                    System.arraycopy(bufferByte, 0, capkParam.Exponent, 0, bufferByte.length);
                    break;

                case -8443: // DF05

                    // An 8-byte value has its first two bytes dropped and the other six passed
                    // through CommonUtils.compressBcd before copying. A 4-byte value has its first
                    // byte dropped and the other three copied as they are. Any other length leaves
                    // ExpDate unchanged.
                    if (tagInfo[2] == 8) {
                        byte[] des = new byte[6]; // yyyymmdd变为yymmdd
                        System.arraycopy(bufferByte, 2, des, 0, 6);
                        des = CommonUtils.compressBcd(des);
                        System.arraycopy(des, 0, capkParam.ExpDate, 0, des.length);
                    } else {
                        if (tagInfo[2] == 4) {
                            byte[] des = new byte[3];
                            System.arraycopy(bufferByte, 1, des, 0, 3);
                            System.arraycopy(des, 0, capkParam.ExpDate, 0, des.length);
                        }
                    }
                    break;

                case -8442: // DF06

                    capkParam.HashInd = bufferByte[0];
                    break;

                case -8441: // DF07

                    capkParam.ArithInd = bufferByte[0];
                    break;

                default:
                    break;
            }
            i = tagInfo[1] + tagInfo[2];
            Logger.logInfo(getClass(), "TLVParse end i=" + i);
        }

        // As in addAid, the CAPK step is marked before the kernel call, whatever the kernel
        // returns.
        EmvInitState.getInstance();
        EmvInitState.markCapkInit();
        return coreManager.EmvAddCapk(capkParam);
    }

    /**
     * Loads every entry of EmvTables.aidEntries in order. The result of addAid is not used, so a
     * failing entry does not stop the ones after it.
     */
    public final void writeAids() {
        Logger.logInfo(getClass(), "writeAid() >> ");
        // Going through getInstance makes sure the kernel is initialised before the first addAid,
        // even when this object was created with new.
        EmvParamLoader emvLoader = EmvParamLoader.getInstance();
        for (int i = 0; i < EmvTables.aidEntries.length; i++) {
            String hex = EmvTables.aidEntries[i];
            // Rounds up to whole bytes: a 7-character string gives 7/2 + 7%2 = 4 bytes.
            int length = (hex.length() / 2) + (hex.length() % 2);
            byte[] bytes = new byte[length];
            CommonUtils.hexDecodeInto(hex.getBytes(), 0, hex.length(), bytes, 0);
            Logger.logInfo(getClass(), "AID[" + i + "]" + CommonUtils.bytesToHexString(bytes, length));
            emvLoader.addAid(bytes, length);
        }
        Logger.logInfo(getClass(), " END writeAid() %%%%%");
    }

    /**
     * Runs the same decode-and-load loop as writeAids over EmvTables.capkEntries, and addCapk
     * results are likewise not used.
     */
    public final void writeCapks() {
        Logger.logInfo(getClass(), "writeCapk() >> ");
        EmvParamLoader emvLoader = EmvParamLoader.getInstance();
        for (int i = 0; i < EmvTables.capkEntries.length; i++) {
            String hex = EmvTables.capkEntries[i];
            int length = (hex.length() / 2) + (hex.length() % 2);
            byte[] bytes = new byte[length];
            CommonUtils.hexDecodeInto(hex.getBytes(), 0, hex.length(), bytes, 0);
            Logger.logInfo(getClass(), "CAPK[" + i + "]" + CommonUtils.bytesToHexString(bytes, length));
            emvLoader.addCapk(bytes, length);
        }
        Logger.logInfo(getClass(), " END writeCapk() %%%%%");
    }

}
