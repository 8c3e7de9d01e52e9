/*
 * Runs a background HandlerThread that opens a USB card reader, logs in to a remote server through
 * the native otgnetcomm bridge, swaps framed commands with the reader and turns the card record it
 * returns into messages and a JSON string. The constructor starts the thread, and onLooperPrepared
 * then sets the static uiHandler that nearly every result and status goes through. openUsbDevice
 * must succeed first so that channel exists and otgComm knows it; initSession or readCardInfo then
 * log in through connectServer, and readCardInfo waits on readDone and readStatus. Most reader
 * exchanges go ReaderHelper.wrapCommand, then channel.transceive, then
 * ReaderHelper.unwrapResponse, and a null reply makes the method close the channel and give up.
 */
package cn.com.ralvivan.sdkdefault.mediator.bluecard;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.util.Base64;

import cn.com.ralvivan.helper.ByteUtil;
import cn.com.ralvivan.mediator.OTGCardReader.READER_STATUS;
import cn.com.ralvivan.model.IdentityCard;
import cn.com.ralvivan.model.IdentityCardZ;
import cn.com.ralvivan.sdkdefault.helper.ReaderHelper;

import com.senter.ndk.otgnetcomm;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shares channel, rawResponse, samId and the read status fields across its methods. The static
 * sState and uiHandler are shared by every instance, so the most recently prepared instance's
 * handler receives messages from all of them.
 */
public final class NfcDeviceThread extends HandlerThread {
    /**
     * Reset to 0 by readCardInfo and initSession, and set to -1 by onReaderError for error 2.
     */
    static int sState = 0;

    /**
     * Stays null until onLooperPrepared runs on the new thread. Any method that posts through it,
     * including the static notifyOrderTimes, throws NullPointerException if called before then.
     */
    private static Handler uiHandler;

    /**
     * Caller-supplied handler. Only waitForCardJson uses it, to report whether the JSON was built,
     * and it null-checks it first.
     */
    Handler callback;

    private String serverHost;

    /**
     * Open reader session, or null once released. openUsbDevice creates it, and most exchange
     * methods end by calling releaseChannel, so a new openUsbDevice is needed before the next
     * exchange.
     */
    NfcSession channel = null;

    /**
     * Set by readSamInfo once a SAM id passes its checks. parseCardData copies it into each parsed
     * card.
     */
    private String samId = "";

    private int serverPort;

    /**
     * While true, connectServer skips its success message. readCardInfo and initSession reset it
     * to false.
     */
    boolean connectNotified = false;

    /**
     * Read by waitForCardJson to build the JSON. parseCardData fills a separate local
     * IdentityCard, not this object.
     */
    IdentityCardZ cardInfo = new IdentityCardZ();

    boolean readDone = false;

    /**
     * readCardInfo sets it to -2. waitForCardJson stops early on 1, 2, -1 or 5 and builds JSON
     * only for 0. It is volatile so the polling loop sees writes made on other threads.
     */
    volatile int readStatus = 0;

    volatile int cardState = 0;

    private String cardJson;

    private Context context;

    /**
     * Filled from TelephonyManager before each login and passed to otgComm.Connect. A null or
     * empty value becomes an empty string.
     */
    private String simSerialNumber = "";

    private String imei = "";

    /**
     * Set through setPassword and passed to otgComm.Connect. authenticate has a parameter of the
     * same name that hides this field.
     */
    private String password = "";

    /**
     * Native bridge created in the constructor. After releaseJni sets it to null, connectServer,
     * parseCardData and openUsbDevice would throw NullPointerException.
     */
    otgnetcomm otgComm = null;

    /**
     * start() returns without waiting for the looper, so onLooperPrepared, and with it uiHandler,
     * may not be ready when the constructor returns. otgComm is created and its JNI environment
     * set after the thread has started.
     */
    public NfcDeviceThread(Handler callback, Context context) {
        super("NFCDevice Handler", android.os.Process.THREAD_PRIORITY_BACKGROUND);
        this.callback = callback;
        this.context = context;
        start();
        otgComm = new otgnetcomm();
        Logger.debug("SENTER.STAGE_LOG", "register 2");
        otgComm.setJNIEnv();
    }

    /**
     * Posts the value as message 20000002 on the static handler, so at least one instance must
     * already have prepared its looper. parseCardData passes 12 * 100 / 12, which is 100.
     */
    public static void notifyOrderTimes(int order_times) {
        Message msg = new Message();
        msg.what = 20000002;
        msg.obj = order_times;
        Logger.debug("SENTER.DEVICE_LOG", String.format(" order_times= %d", order_times));
        uiHandler.sendMessage(msg);
    }

    /**
     * Exceptions from close are only logged, and channel is nulled in every case. A second call
     * finds null and does nothing.
     */
    final void releaseChannel() {
        try {
            if (channel != null) {
                channel.close();
            }
        } catch (Exception e) {

            Logger.debug("SENTER.STAGE_LOG", "");

        }

        channel = null;
    }

    /**
     * 连接服务器
     * <p>
     * 先发送登陆请求及设备信息,等待服务器返回消息,成功后发送异步消息提示客户端
     */
    final synchronized void connectServer() {

        // The device info string is kept in the rawResponse field so getCardSerial can parse it
        // later. A null reply posts 90000008 and skips the server login entirely.
        rawResponse = channel.getDeviceInfo();

        if (rawResponse == null) {
            uiHandler.sendEmptyMessage(90000008);
        } else {

            // The login payload is taken from the reply before it is upper-cased, so the server
            // receives the original text, prefixed by ByteUtil.encodeLength. For example, a
            // 10-byte reply gets that prefix followed by the same 10 bytes.
            byte[] login_ret_bytes = rawResponse.getBytes();
            byte[] b_1 = ByteUtil.encodeLength(login_ret_bytes.length);

            Logger.debug("SENTER.STAGE_LOG", rawResponse);

            // The upper-cased copy replaces the field, so the matching below and getCardSerial
            // both see upper case.
            rawResponse = rawResponse.toUpperCase();

            // The reply picks one of three reader settings: frame length 80 without extended mode,
            // 250 without it, or 250 with it. These are static ReaderHelper fields, so the choice
            // stays in force after this call, and extendedMode is also passed to Connect.
            if (rawResponse.contains("710__") || rawResponse.contains("")
                    || rawResponse.contains("") || rawResponse.contains("")
                    || rawResponse.contains("") || rawResponse.contains("")
                    || rawResponse.contains("")) {
                ReaderHelper.frameLength = 80;
                ReaderHelper.extendedMode = false;
            } else if (rawResponse.contains("")) {
                ReaderHelper.frameLength = 250;
                ReaderHelper.extendedMode = false;
            } else {
                ReaderHelper.frameLength = 250;
                ReaderHelper.extendedMode = true;
            }

            byte[] mSendByte = ByteUtil.concat(b_1, login_ret_bytes);

            try {
                // A false return and a thrown exception both post 90000001. On success, 10000001
                // is posted only while connectNotified is false.
                if (otgComm.Connect(serverHost, serverPort, imei, simSerialNumber, password, mSendByte, ReaderHelper.extendedMode) == false) {
                    uiHandler.sendEmptyMessage(90000001);
                } else {
                    Logger.debug("SENTER.DEVICE_LOG", "服务器连接成功！" + serverHost + ":" + serverPort);
                    if (!connectNotified)
                        uiHandler.sendEmptyMessage(10000001);
                }
            } catch (Exception e) {
                Logger.debug("SENTER.DEVICE_LOG", "" + serverHost + ":" + serverPort);
                uiHandler.sendEmptyMessage(90000001);
            }

        }


    }

    /**
     * Sends one enable command and returns 0 on both paths, so callers cannot tell the outcome
     * from the result. A null reply also closes the channel, which later releaseChannel calls then
     * find already null.
     */
    private int runInitScript() {
        // -- 使能
        byte[] b_fei_enable = ReaderHelper.wrapCommand(ReaderHelper.enableCommand);
        byte[] ret = channel.transceive(b_fei_enable);

        if (ret == null) {
            releaseChannel();
            return 0;
        } else {
            // The unwrapped reply is not examined.
            ret = ReaderHelper.unwrapResponse(ret);
        }

        return 0;
    }

    /**
     * Returns -1 without touching the reader when imsi1 has fewer than 11 characters. Otherwise it
     * returns 1 only when the final reply text equals 9000, and 0 on any failure. Each of those
     * returns calls releaseChannel first.
     */
    public final int authenticate(String imsi1, String password) {

        if (imsi1.length() >= 11) {

            String hexStr = password;
            // Removes "+86" from the password text before the characters are paired.
            hexStr = hexStr.replace("+86", "");
            String asd = "";
            asd = asd + hexStr + "";
            String s1 = "";
            int s1l = asd.length() / 2;

            // Swaps each pair of characters, and a trailing odd character is dropped because the
            // loop runs length / 2 times. For example, "12345" becomes "2143".
            for (int stri = 0; stri < s1l; stri++) {
                s1 = s1 + asd.substring(1, 2) + asd.substring(0, 1);
                asd = asd.substring(2);

            }

            s1 = s1 + "";

            asd = "";
            asd = asd
                    + "" + s1;

            // The script is split on "!" and element 0 is skipped. Each later entry has the form
            // command-hex, then a comma with more text, then ",," and the expected reply. For
            // example, "A0B0,x,,9000" sends A0B0 and expects 9000.
            String asd_array[] = asd.split("!");

            for (int i = 1; i < asd_array.length; i++) {
                String cmdStr = asd_array[i];


                // An entry without ",," or without a comma before it stops the whole script with
                // result 0.
                int indexa = cmdStr.indexOf(",,");
                if (-1 == indexa) {
                    Logger.error("", "");
                    releaseChannel();
                    return 0;
                }
                String cmçp = cmdStr.substring(indexa + 2).trim();
                cmdStr = cmdStr.substring(0, indexa);
                indexa = cmdStr.indexOf(",");
                if (-1 == indexa) {
                    Logger.error("", "写卡脚本格式解析脚本命令错误！");
                    releaseChannel();
                    return 0;
                }
                String bkey = cmdStr.substring(0, indexa);

                // 发送指令数组
                byte[] b_fei = null;
                byte[] send_byte = null;
                byte[] rece_byte = null;

                // Turns each two hex characters into one byte. An odd-length bkey makes substring
                // throw on the last pair, and non-hex text makes parseInt throw; neither exception
                // is caught here.
                send_byte = new byte[bkey.length() / 2];
                int ijao = 0;
                for (int index = 0; index < bkey.length(); index += 2) {
                    String temp = bkey.substring(index, index + 2);
                    byte lll = (byte) Integer.parseInt(temp, 16);
                    send_byte[ijao] = lll;
                    ijao += 1;
                }
                Logger.debug("SENTER.DEVICE_LOG", "bsendzhiling:" + ByteUtil.toHexString(send_byte));

                // -- 使能
                b_fei = ReaderHelper.wrapCommand(send_byte);

                rece_byte = channel.transceive(b_fei);

                if (rece_byte == null) {
                    releaseChannel();
                    return 0;
                } else {
                    rece_byte = ReaderHelper.unwrapResponse(rece_byte);
                }

                Logger.debug("SENTER.DEVICE_LOG", "get:"
                        + ByteUtil.toHexString(rece_byte));

                String tempnumber = "";
                // Reply bytes from offset 2 onward are added to tempnumber one at a time, so the
                // first two bytes of the unwrapped reply never take part in the check.
                for (int index_1 = 2; index_1 < rece_byte.length; index_1++) {
                    tempnumber = tempnumber + String.format("", rece_byte[index_1]);
                }

                // Waits 20 ms after each scripted command before checking it.
                SystemClock.sleep(20);
                Logger.debug("SENTER.DEVICE_LOG", "str8:"
                        + tempnumber);

                // Depending on the expected field, either only the first two characters of the
                // reply are compared, or the reply with spaces removed must match exactly. Any
                // mismatch closes the channel and returns 0.
                if ("".equals(cmçp)) {
                    if (!"".equals(tempnumber.substring(0, 2).toUpperCase())) {
                        releaseChannel();
                        return 0;
                    }
                } else {
                    String[] tempnumberg = tempnumber.split(" ");
                    String res_data = "";
                    for (int i_1 = 0; i_1 < tempnumberg.length; i_1++) {
                        res_data += tempnumberg[i_1];
                        res_data = res_data.trim();
                    }

                    if (!res_data.equals(cmçp)) {
                        releaseChannel();
                        return 0;
                    }
                }
            }

            // The text "809" plus imsi1 is pair-swapped and then doubled. For example, imsi1
            // 12345678901 gives 80912345678901, then 08193254769810, and doubled 28 hex
            // characters, which is 14 bytes. password1 must have even length, so imsi1 needs an
            // odd number of characters; with an even count, substring throws on the last pair.
            String password1 = "809" + imsi1;
            String password6 = "";
            for (int p = 0; p < password1.length(); p += 2) {
                String q = password1.substring(p, p + 2);
                String q1 = q.substring(0, 1);
                String q2 = q.substring(1, 2);
                password6 = password6 + q2;
                password6 = password6 + q1;
            }

            String password7 = "";
            password7 = password7 + password6 + password6;

            Logger.debug("SENTER.DEVICE_LOG", "IMSI String:" + password7);

            byte[] send_byte = new byte[password7.length() / 2];
            int ijao = 0;
            for (int index = 0; index < password7.length(); index += 2) {
                String temp = password7
                        .substring(index, index + 2);
                byte lll = (byte) Integer.parseInt(
                        temp, 16);
                send_byte[ijao] = lll;
                ijao += 1;
            }
            Logger.debug("SENTER.DEVICE_LOG", "IMSI bsendzhiling:"
                    + ByteUtil.toHexString(send_byte));

            // -- 使能
            byte[] b_fei = ReaderHelper.wrapCommand(send_byte);

            byte[] rece_byte = channel.transceive(b_fei);

            if (rece_byte == null) {
                releaseChannel();
                return 0;
            } else {
                rece_byte = ReaderHelper.unwrapResponse(rece_byte);
            }

            Logger.debug("SENTER.DEVICE_LOG", "get:"
                    + ByteUtil.toHexString(rece_byte));

            String tempnumber = "";
            for (int index_1 = 2; index_1 < rece_byte.length; index_1++) {
                tempnumber = tempnumber + String.format("", rece_byte[index_1]);
            }

            SystemClock.sleep(20);
            Logger.debug("SENTER.DEVICE_LOG", "str8:"
                    + tempnumber);

            // The whole reply text from offset 2 must equal 9000 for success.
            if (tempnumber.equals("9000")) {
                releaseChannel();
                return 1;
            } else {
                releaseChannel();
                return 0;
            }

        }
        return -1;
    }

    /**
     * Returns -1 on a missing reply, a rejected SAM id, a failed verify or any exception, and 1
     * when the check reply is not the expected pattern (after running runInitScript). It returns 0
     * when verification passes. Every return releases the channel first. smaid must be at least as
     * long as the id bytes, or arraycopy throws and the catch returns -1.
     */
    public final int readSamInfo(byte[] smaid) {
        int result = -1;
        byte[] mReciveByte = null;

        try {

            int icount = 0;
            byte[] b_fei_enable = null;
            // All SAM id commands are sent in order, but only the last reply is kept in
            // mReciveByte and parsed.
            for (icount = 0; icount < ReaderHelper.samIdCommands.length; icount++) {

                b_fei_enable = ReaderHelper
                        .wrapCommand(ReaderHelper.samIdCommands[icount]);

                mReciveByte = channel.transceive(b_fei_enable);
                if (mReciveByte == null) {
                    releaseChannel();
                    return result;
                } else {
                    mReciveByte = ReaderHelper.unwrapResponse(mReciveByte);
                }
            }

            String chectdata = ReaderHelper.parseSamId(mReciveByte);
            // An id containing "00000000", or an empty id, counts as no usable SAM.
            int indexa = chectdata.indexOf("00000000");
            if (indexa >= 0 || chectdata.length() == 0) {
                releaseChannel();
                return result;
            }

            byte[] b_ret = chectdata.getBytes();
            System.arraycopy(b_ret, 0, smaid, 0, b_ret.length);
            samId = chectdata;

            // 发送指令数组
            byte[] b_fei = null;
            byte[] rece_byte = null;

            // Only the reply to the last check command is inspected below.
            for (int j = 0; j < ReaderHelper.samCheckCommands.length; j++) {

                b_fei = ReaderHelper
                        .wrapCommand(ReaderHelper.samCheckCommands[j]);

                rece_byte = channel.transceive(b_fei);

                if (rece_byte == null) {
                    releaseChannel();
                    return result;
                } else {
                    rece_byte = ReaderHelper.unwrapResponse(rece_byte);
                }
            }

            String tempnumber = "";
            for (int index = 2; index < rece_byte.length; index++) {
                tempnumber = tempnumber + String.format("", rece_byte[index]);
            }

            // A reply text of 22 characters is split into 18 data characters and a 4-character
            // status word. For example, FFFFFFFFFFFFFFFFFF9000 passes both tests below and goes on
            // to the verify commands. Any other length runs runInitScript and returns 1.
            if (tempnumber.length() != 22) {

                runInitScript();

                releaseChannel();
                return 1;
            } else {
                String szServerData = tempnumber.substring(0,
                        tempnumber.length() - 4);
                String szCmdSW = tempnumber.substring(tempnumber.length() - 4);

                if (!"FFFFFFFFFFFFFFFFFF".equalsIgnoreCase(szServerData)) {
                    // 运行初始化脚本
                    runInitScript();

                    releaseChannel();
                    return 1;

                }
                if (!"9000".equalsIgnoreCase(szCmdSW)) {
                    // 运行初始化脚本
                    runInitScript();

                    releaseChannel();
                    return 1;
                }

                b_fei = null;
                rece_byte = null;

                for (int k = 0; k < ReaderHelper.samVerifyCommands.length; k++) {

                    b_fei = ReaderHelper
                            .wrapCommand(ReaderHelper.samVerifyCommands[k]);

                    rece_byte = channel.transceive(b_fei);

                    if (rece_byte == null) {
                        releaseChannel();
                        return result;
                    } else {
                        rece_byte = ReaderHelper.unwrapResponse(rece_byte);
                    }
                }

                // 运行初始化脚本
                runInitScript();

                tempnumber = "";
                for (int index = 2; index < rece_byte.length; index++) {
                    tempnumber = tempnumber
                            + String.format("", rece_byte[index]);
                }

                // The verify reply must match the same 18 F characters plus 9000 pattern, or the
                // result is -1.
                if (tempnumber.length() != 22) {

                    releaseChannel();
                    return result;
                } else {
                    String szServerData1 = tempnumber.substring(0,
                            tempnumber.length() - 4);
                    String szCmdSW1 = tempnumber.substring(tempnumber.length() - 4);

                    if (!"FFFFFFFFFFFFFFFFFF".equalsIgnoreCase(szServerData1)) {

                        releaseChannel();
                        return result;
                    }

                    if (!"9000".equalsIgnoreCase(szCmdSW1)) {

                        releaseChannel();
                        return result;
                    }
                }
            }

            releaseChannel();
            return 0;
        } catch (Exception e) {
            releaseChannel();
            return result;
        }

    }

    /**
     * Status changes are accepted and ignored.
     */
    public final void onStatusChanged(READER_STATUS status) {

    }

    /**
     * pbytes holds the text length big-endian in bytes 10 to 11 and the photo length in bytes 12
     * to 13, with the text starting at byte 14, the photo right after it and an optional tag block
     * after that. Any length that does not fit closes the channel and returns without posting a
     * message.
     */
    public final void parseCardData(byte[] bytes, byte[] DN, byte[] uid) {
        //初始化传递给ui界面进度条
        NfcDeviceThread.notifyOrderTimes(12 * 100 / 12);

        byte[] cbytes = ReaderHelper.decodePacket(bytes);
        byte[] pbytes = ReaderHelper.extractCardData(cbytes);

        if (pbytes == null || pbytes.length < 14) {
            releaseChannel();
            return;
        }

        int dlen = 0;
        int plen = 0;
        byte[] dataByte = null;
        // Big-endian 16-bit length. For example, bytes 0x01 and 0x00 give dlen 256.
        dlen = (pbytes[10] & 0xff) << 8;
        dlen = dlen + (pbytes[11] & 0xff);
        if (!inRange(pbytes, 14, dlen)) {
            releaseChannel();
            return;
        }
        dataByte = new byte[dlen];
        System.arraycopy(pbytes, 14, dataByte, 0, dlen);
        // parseIdentityCard receives the whole pbytes. originalBytes is the copied text section,
        // and NO_WRAP keeps its Base64 on a single line.
        IdentityCard cardinfo = ReaderHelper.parseIdentityCard(pbytes);
        cardinfo.DN = ByteUtil.bytesToString(DN);
        cardinfo.SAMID = samId;
        cardinfo.originalBytes = dataByte;
        cardinfo.originalString = Base64.encodeToString(dataByte, Base64.NO_WRAP);
        cardinfo.UID = ByteUtil.toHexString(uid);
        plen = (pbytes[12] & 0xff) << 8;
        plen = plen + (pbytes[13] & 0xff);
        if (!inRange(pbytes, 14 + dlen, plen)) {
            releaseChannel();
            return;
        }
        dataByte = new byte[plen];
        System.arraycopy(pbytes, 14 + dlen, dataByte, 0, plen);
        byte[] second = ByteUtil.intToBytes(plen);
        byte[] third = new byte[]{};
        byte[] picBytes = ByteUtil.concat(third, second);
        ByteUtil.concat(picBytes, dataByte);

        // 照片数据之后的附加数据位置
        int tagStart = 14 + dlen + plen;

        // Needs at least six bytes from tagStart. The byte at tagStart itself is not examined, and
        // bytes tagStart + 1 to + 5 hold the marker.
        if (pbytes.length > tagStart + 5) {
            // The 0xAA marker carries a fixed 32-byte check code at tagStart + 6, so at least
            // tagStart + 38 bytes are required.
            if (pbytes.length >= tagStart + 38 &&
                    pbytes[tagStart + 1] == (byte) 0xAA &&
                    pbytes[tagStart + 2] == (byte) 0xAA &&
                    pbytes[tagStart + 3] == (byte) 0xAA &&
                    pbytes[tagStart + 4] == (byte) 0xAA &&
                    pbytes[tagStart + 5] == (byte) 0xAA
                    ) {
                byte[] checkCodeBytes = new byte[32];
                System.arraycopy(pbytes, tagStart + 6, checkCodeBytes, 0, 32);
                Logger.debug("SENTER.DEVICE_LOG", "checksum:" + ByteUtil.toHexString(checkCodeBytes));
                cardinfo.checkcode = new String(checkCodeBytes);
                Logger.debug("SENTER.DEVICE_LOG", new String(checkCodeBytes));
            } else if (pbytes.length >= tagStart + 8 &&
                    pbytes[tagStart + 1] == (byte) 0xBB &&
                    pbytes[tagStart + 2] == (byte) 0xBB &&
                    pbytes[tagStart + 3] == (byte) 0xBB &&
                    pbytes[tagStart + 4] == (byte) 0xBB &&
                    pbytes[tagStart + 5] == (byte) 0xBB
                    ) {
                // The 0xBB marker carries three fields, each a 2-byte length followed by its
                // bytes: Uuid, TimeTag, SignStr. Each check also makes sure the next 2-byte length
                // fits before it is read.
                byte[] lenByte = new byte[2];
                lenByte[0] = pbytes[tagStart + 6];
                lenByte[1] = pbytes[tagStart + 7];

                int length = ByteUtil.bytesToInt(lenByte);
                if (!inRange(pbytes, tagStart + 8, length)
                        || !inRange(pbytes, tagStart + 8 + length, 2)) {
                    releaseChannel();
                    return;
                }
                byte[] buuid = new byte[length];
                System.arraycopy(pbytes, tagStart + 8, buuid, 0, buuid.length);

                Logger.debug("SENTER.DEVICE_LOG", "buuid:" + ByteUtil.toHexString(buuid));
                Logger.debug("SENTER.DEVICE_LOG", new String(buuid));
                cardinfo.Uuid = new String(buuid);

                int lenByte1Start = tagStart + 8 + buuid.length;
                byte lenByte1[] = {pbytes[lenByte1Start], pbytes[lenByte1Start + 1]};
                int length1 = ByteUtil.bytesToInt(lenByte1);
                if (!inRange(pbytes, lenByte1Start + 2, length1)
                        || !inRange(pbytes, lenByte1Start + 2 + length1, 2)) {
                    releaseChannel();
                    return;
                }
                byte[] sourcojson = new byte[length1];
                System.arraycopy(pbytes, lenByte1Start + 2, sourcojson, 0, length1);

                Logger.debug("SENTER.DEVICE_LOG", "btimetag:" + ByteUtil.toHexString(sourcojson));
                Logger.debug("SENTER.DEVICE_LOG", new String(sourcojson));
                cardinfo.TimeTag = new String(sourcojson);

                int signstrLenStart1 = lenByte1Start + 2 + sourcojson.length;
                byte signstrLenByte1[] = {pbytes[signstrLenStart1], pbytes[signstrLenStart1 + 1]};
                int length2 = ByteUtil.bytesToInt(signstrLenByte1);
                if (!inRange(pbytes, signstrLenStart1 + 2, length2)) {
                    releaseChannel();
                    return;
                }
                byte[] signstr = new byte[length2];
                System.arraycopy(pbytes, signstrLenStart1 + 2, signstr, 0, length2);

                Logger.debug("SENTER.DEVICE_LOG", "bsignstr:" + ByteUtil.toHexString(signstr));
                Logger.debug("SENTER.DEVICE_LOG", new String(signstr));
                cardinfo.SignStr = new String(signstr);
            }
        } else {
            cardinfo.checkcode = "";
            cardinfo.Uuid = "";
            cardinfo.TimeTag = "";
            cardinfo.SignStr = "";
        }

        // At this point dataByte holds the photo section, not the text section.
        cardinfo.picwlt = dataByte;

        // The card text is posted as 30000003 before the photo is decoded, so it reaches the
        // handler first.
        Message msg = new Message();
        msg.what = 30000003;
        msg.obj = cardinfo;
        uiHandler.sendMessage(msg);

        // otgComm.getXXX fills a fixed 38862-byte buffer from the photo bytes, and the whole
        // buffer is given to BitmapFactory. decodeByteArray returns null when the bytes are not a
        // supported image.
        byte[] photoJ = new byte[38862];
        otgComm.getXXX(dataByte, photoJ);

        byte[] data = photoJ;
        Bitmap head = BitmapFactory.decodeByteArray(data, 0, data.length);
        Message msg1 = new Message();
        msg1.what = 40000004;
        msg1.obj = ReaderHelper.convertBitmap(head);
        uiHandler.sendMessage(msg1);

        otgComm.Close();

        // After otgComm.Close, a response built from cbytes with argument 3 is sent over the
        // still-open channel, and only then is the channel released.
        byte[] b_cmd = ReaderHelper.buildResponse(cbytes, 3);
        channel.transceive(b_cmd);

        releaseChannel();

    }

    /**
     * Returns true only when a matching reader is found, permission is already granted and the
     * session is created. Without permission it sends a request and returns false, so the caller
     * has to call again after the user grants it. ReaderHelper.deviceMode is reset to 0 first.
     */
    public final synchronized boolean openUsbDevice() {
        int sdkInt = Build.VERSION.SDK_INT;

        boolean ret = false;
        UsbManager usbManager = null;
        UsbDevice usbDevice = null;
        ReaderHelper.deviceMode = 0;

        if ((usbManager = (UsbManager) context
                .getSystemService(Context.USB_SERVICE)) == null)
            return ret;

        HashMap<String, UsbDevice> deviceList = usbManager.getDeviceList();
        if (deviceList == null)
            return ret;

        // Takes the first device matching either vendor and product pair. The map order decides
        // which one is picked when several are attached.
        for (Iterator<UsbDevice> iterator = deviceList.values().iterator(); iterator
                .hasNext(); ) {
            UsbDevice currentDevice = (UsbDevice) iterator.next();

            if ((currentDevice.getVendorId() == 2414 && currentDevice
                    .getProductId() == 1539)
                    || (currentDevice.getVendorId() == 4292 && currentDevice
                    .getProductId() == 35355)) {
                usbDevice = currentDevice;
                break;
            }
        }

        if (usbDevice == null) {
            return ret;
        } else {
            if (!usbManager.hasPermission(usbDevice)) {
                usbManager
                        .requestPermission(
                                usbDevice,
                                PendingIntent
                                        .getBroadcast(
                                                context,
                                                0,
                                                new Intent(
                                                        "android.hardware.usb.action.USB_DEVICE_ATTACHED"),
                                                0));
                return ret;
            }

            if (usbManager.hasPermission(usbDevice)) {
                // The new session is handed to otgComm together with this thread and uiHandler
                // before the register command is sent.
                channel = new NfcSession(usbManager, usbDevice);
                Logger.debug("SENTER.STAGE_LOG", "register 1");
                otgComm.setotgnetcomm(channel, this, uiHandler);
                // 3.2 注册设备
                if (channel != null) {
                    // The register command is sent as is, without wrapCommand, and its reply is
                    // not checked.
                    byte[] temp = ReaderHelper.registerCommand;
                    channel.transceive(temp);
                }
                Logger.debug("SENTER.STAGE_LOG", "register 3");
            } else {
                return ret;
            }
            ret = true;
        }

        return ret;
    }

    /**
     * Resets the read state, reads the SIM serial and device id, logs in, then blocks the calling
     * thread in waitForCardJson for up to about 50 seconds. getDeviceId needs phone-state
     * permission and throws SecurityException without it.
     */
    public final String readCardInfo() {
        readDone = false;
        readStatus = -2;
        cardState = 1;
        sState = 0;
        connectNotified = false;
        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        simSerialNumber = telephonyManager.getSimSerialNumber();
        if (simSerialNumber == null || simSerialNumber.length() <= 0) {
            simSerialNumber = "";
        }

        telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        imei = telephonyManager.getDeviceId();

        connectServer();
        return waitForCardJson();
    }

    /**
     * Error 2 sets readStatus to 1, which ends a pending waitForCardJson on its next poll. Other
     * codes only post 10002 and leave readStatus unchanged, so the wait continues until the
     * timeout.
     */
    public final void onReaderError(int error) {
        if (error == 2) {
            readStatus = 1;
            sState = -1;
            uiHandler.sendEmptyMessage(90000008);
        } else {
            uiHandler.sendEmptyMessage(10002);
        }
    }

    public final void setPassword(String password2) {
        password = password2;
    }

    /**
     * 发送16进制指令
     */
    public final String sendHexCommand(String cmdbcd) {
        String rap = null;
        // 发送指令数组
        byte[] b_fei = null;
        byte[] send_byte = null;
        byte[] rece_byte = null;
        send_byte = new byte[cmdbcd.length() / 2];
        int ijao = 0;
        for (int index = 0; index < cmdbcd.length(); index += 2) {
            String temp = cmdbcd.substring(index, index + 2);
            byte lll = (byte) Integer.parseInt(temp, 16);
            send_byte[ijao] = lll;
            ijao += 1;
        }

        // -- 使能
        b_fei = ReaderHelper.wrapCommand(send_byte);

        rece_byte = channel.transceive(b_fei);

        if (rece_byte == null) {
            releaseChannel();
            return null;
        } else {
            rece_byte = ReaderHelper.unwrapResponse(rece_byte);
        }

        Logger.debug("SENTER.DEVICE_LOG", "get:" + ByteUtil.toHexString(rece_byte));

        String tempnumber = "";
        for (int index_1 = 2; index_1 < rece_byte.length; index_1++) {
            tempnumber = tempnumber + String.format("", rece_byte[index_1]);
        }

        rap = tempnumber;

        return rap;
    }

    /**
     * Performs the same setup and login as readCardInfo but leaves readDone and readStatus
     * unchanged and returns without waiting for a card.
     */
    public final void initSession() {
        cardState = 1;
        sState = 0;
        connectNotified = false;
        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        simSerialNumber = telephonyManager.getSimSerialNumber();
        if (simSerialNumber == null || simSerialNumber.length() <= 0) {
            simSerialNumber = "";
        }
        telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        imei = telephonyManager.getDeviceId();
        connectServer();
    }

    public final void setPort(int Port) {
        this.serverPort = Port;
    }

    public final int getPort() {
        return serverPort;
    }

    public final void setHost(String Host) {
        this.serverHost = Host;
    }

    public final String getHost() {
        return serverHost;
    }

    private String rawResponse = "";

    /**
     * Returns the text after the first underscore of the stored device reply. For example, DEV_X1
     * gives X1. With no underscore, indexOf gives -1, so s becomes 0 and the whole string is
     * returned. Before any login, rawResponse is empty and the result is empty.
     */
    public final String getCardSerial() {
        String ret = "";
        if (rawResponse.length() > 0) {
            int s = rawResponse.indexOf("_") + 1;
            if (s < 0) {
                s = rawResponse.indexOf(" ") + 1;
            }

            if (s >= 0)
                ret = rawResponse.substring(s, rawResponse.length());

        }

        return ret;
    }

    /**
     * Polls every 250 ms. A count above 200 means about 50 seconds have passed, after which it
     * posts 10002 and gives up.
     */
    public final String waitForCardJson() {
        int count = 0;
        while (!readDone) {
            SystemClock.sleep(250);
            Logger.debug("SENTER.STAGE_LOG", readStatus + "");

            if (readStatus == 1 || readStatus == 2
                    || readStatus == -1
                    || readStatus == 5) {
                return String.format("", readStatus);
            }

            count++;
            if (count > 200) {
                uiHandler.sendEmptyMessage(10002);
                return String.format("", 3);
            }

        }

        Logger.debug("SENTER.STAGE_LOG", readStatus + "");
        // The JSON is built only when the read finished with status 0. Any other final status
        // posts 10002 instead.
        if (readStatus == 0) {
            JSONObject jsonObject = new JSONObject();

            try {
                jsonObject.put("address", cardInfo.address);
                JSONArray jsonAvatar = new JSONArray();

                if (cardInfo.avatar != null) {
                    // Bytes are stored as signed numbers, so 0xFF appears as -1 in the array.
                    for (byte avtarItem : cardInfo.avatar) {
                        jsonAvatar.put(avtarItem);
                    }
                }
                jsonObject.put("avatar", jsonAvatar);
                jsonObject.put("birth", cardInfo.birth.trim());
                jsonObject.put("cardNo", cardInfo.cardNo.trim());
                jsonObject.put("", cardInfo.dn.trim());
                jsonObject.put("ethnicity", cardInfo.ethnicity.trim());
                jsonObject.put("name", cardInfo.name.trim());
                jsonObject.put("period", cardInfo.period.trim());
                jsonObject.put("SAMID", cardInfo.SAMID);
                jsonObject.put("", cardInfo.sex.trim());
                jsonObject.put("authority", cardInfo.authority.trim());
                jsonObject.put("pictureBase64", cardInfo.pictureBase64);


                switch (cardInfo.type) {
                    case "":
                        jsonObject.put("enname", "");
                        jsonObject.put("version", "");
                        jsonObject.put("type", "");
                        break;
                    case "I":
                        jsonObject.put("enname", cardInfo.enname.trim());
                        jsonObject.put("version", cardInfo.version.trim());
                        jsonObject.put("type", cardInfo.type.trim());
                        break;
                    case "J":
                        jsonObject.put("enname", "");
                        jsonObject.put("version", "");
                        jsonObject.put("passnumber", cardInfo.passnumber);
                        jsonObject.put("numberofissue", cardInfo.numberofissue);
                        Logger.debug("getcardinfo", "getcardinfo");
                        Logger.debug("passnumber", cardInfo.passnumber);
                        Logger.debug("numberofissue", cardInfo.numberofissue);
                        jsonObject.put("type", cardInfo.type.trim());
                        break;
                    default:
                        break;
                }

                JSONArray jsonorignalBytes = new JSONArray();
                if (cardInfo.originalBytes != null) {
                    for (byte orignalByte : cardInfo.originalBytes) {
                        jsonorignalBytes.put(orignalByte);
                    }
                }

                jsonObject.put("originalBytes", jsonorignalBytes);
                jsonObject.put("originalString", cardInfo.originalString);
                jsonObject.put("checkcode", cardInfo.checkcode);
                jsonObject.put("Uuid", cardInfo.Uuid);
                jsonObject.put("TimeTag", cardInfo.TimeTag);
                jsonObject.put("SignStr", cardInfo.SignStr);
                jsonObject.put("UID", cardInfo.UID);

                JSONArray jsonpicwlt = new JSONArray();
                if (cardInfo.picwlt != null) {
                    for (byte picwltByte : cardInfo.picwlt) {
                        jsonpicwlt.put(picwltByte);
                    }
                }

                jsonObject.put("", jsonpicwlt);

                cardJson = jsonObject.toString();

                // The callback is told 30000003 for a usable string and 90000009 otherwise. A
                // JSONException returns the string "4" instead.
                if (cardJson == null || cardJson.length() < 2) {
                    if (callback != null)
                        callback.sendEmptyMessage(90000009);
                } else {
                    if (callback != null)
                        callback.sendEmptyMessage(30000003);
                }

                return cardJson;
            } catch (JSONException e) {
                Logger.debug("test", e.toString());
                Logger.debug("SENTER.STAGE_LOG", cardJson);
                return "4";
            }


        } else {
            uiHandler.sendEmptyMessage(10002);
            return String.format("", readStatus);

        }
    }

    /**
     * Sends an empty frame directly, without wrapCommand. It returns true for any reply and leaves
     * the channel open in that case.
     */
    public final boolean checkSam() {
        byte[] b_sm = new byte[]{};
        b_sm = channel.transceive(b_sm);

        if (b_sm == null) {
            releaseChannel();
            return false;
        }

        Logger.debug("SENTER.DEVICE_LOG", "get:"
                + ByteUtil.toHexString(ReaderHelper.unwrapResponse(b_sm)));
        return true;
    }

    public final String getFilesPath() {
        return context.getApplicationContext().getFilesDir().getAbsolutePath();

    }

    /**
     * Call this last: once otgComm is null, methods that use it throw NullPointerException.
     */
    public final void releaseJni() {
        otgComm.ReleaseJNIEnv();
        otgComm = null;
    }

    /**
     * Sends an empty frame. ReaderHelper.responseLength gives the reply length, and the bytes from
     * offset 2 up to that length are returned as hex. For example, a length of 6 yields 4 bytes.
     * Every return path has already released the channel.
     */
    public final String readCardNumber() {
        byte[] b_fei = new byte[]{};

        byte[] rece_byte = channel.transceive(b_fei);

        String cardNxo = null;

        if (rece_byte == null) {
            releaseChannel();
            return null;
        } else {
            rece_byte = ReaderHelper.unwrapResponse(rece_byte);
            int ssum = ReaderHelper.responseLength(rece_byte);

            if (rece_byte == null || ssum < 2 || ssum > rece_byte.length) {
                releaseChannel();
                return null;
            }

            byte[] bb_ = new byte[ssum - 2];

            System.arraycopy(rece_byte, 2, bb_, 0, ssum - 2);

            releaseChannel();
            cardNxo = ByteUtil.toHexString(bb_);
        }

        return cardNxo;
    }

    /**
     * Compares len against buf.length - offset instead of adding offset + len, so large values
     * cannot overflow int. For example, with a buffer of 100 and offset 90, len 10 passes and len
     * 11 fails; offset 100 with len 0 also passes.
     */
    private static boolean inRange(byte[] buf, int offset, int len) {
        return offset >= 0 && len >= 0 && offset <= buf.length && len <= buf.length - offset;
    }

    /**
     * Runs on this thread once its looper exists. The handler is bound to that looper, so messages
     * posted to it are handled on this background thread.
     */
    @Override
    protected final void onLooperPrepared() {
        super.onLooperPrepared();
        uiHandler = new DeviceMessageHandler(this, getLooper());
    }
}
