/*
 * Talks to a Bluetooth card reader. It opens a link to a device by address, sends hex commands
 * wrapped by CardDataHelper, checks each reply, and turns decoded identity-card frames into an
 * IdentityCard plus a bitmap. The class is its own HandlerThread: the constructor starts it, and
 * onLooperPrepared then builds the static handler that sendOrderTimes, notifyResult, parseCardData
 * and waitForResultJson post message codes to, so those calls need the looper to be ready first.
 * Call openBluetooth before connectAndWait, which starts a ConnectThread and then polls resultCode
 * and done every 250 ms until a result arrives or about 50 seconds pass. Most command paths share
 * one pattern: preset returnCode to 248, send, and on 248 or an error reply send the reset command
 * and close the link.
 */
package cn.com.ralvivan.sdkdefault.mediator.bluecard;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.util.Base64;

import cn.com.ralvivan.helper.HexUtil;
import cn.com.ralvivan.model.IdentityCard;
import cn.com.ralvivan.model.IdentityCardZ;
import cn.com.ralvivan.sdkdefault.helper.CardDataHelper;

import com.senter.ndk.bluenetcomm;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class BluetoothCardReader extends HandlerThread {
    private String cardJson;
    Handler callback = null;
    private Context context;
    BluetoothCardLink connection = null;
    String deviceLabel = "";
    String deviceName = "";
    String simSerial = "";

    String tag;
    String meid = "";
    IdentityCardZ cardInfo = new IdentityCardZ();
    private String samId = "";
    /**
     * Static, so the handler built by the latest onLooperPrepared is shared by every instance; it
     * stays null until that callback has run on the thread.
     */
    static Handler handler;
    boolean busy = false;
    /**
     * waitForResultJson keeps polling while this is false; connectAndWait resets it to false
     * before starting a read.
     */
    boolean done = false;
    /**
     * Volatile because waitForResultJson polls it on the caller's thread while other threads
     * change it; connectAndWait presets -2, and the values 1, 2, -1 or 5 end the wait at once.
     */
    volatile int resultCode = 0;
    private volatile int status = 0;
    /**
     * Holds the last send status; 248 is both the preset before each send and the value that means
     * the send failed, so a null connection counts as a failed send.
     */
    int returnCode = 0;
    bluenetcomm reader = null;
    /**
     * Static stage marker: connectAndWait sets it to 0 and notifyResult sets it to -1.
     */
    static int stage = 0;
    static int errorCode = 0;
    int mode;
    private BluetoothDevice device;

    /**
     * Calls start() at the end, so the looper and the static handler are created on the new thread
     * shortly after construction, not before this returns.
     */
    public BluetoothCardReader(Handler callbackHandler, Context context) {
        super("BlueTooth Handler", Process.THREAD_PRIORITY_BACKGROUND);
        this.callback = callbackHandler;
        this.context = context;
        start();
    }

    /**
     * Posts message 20000002 with the count boxed as an Integer to the static handler, which must
     * already exist because it is null until a looper has been prepared.
     */
    public static void sendOrderTimes(int times) {
        Message message = new Message();
        message.what = 20000002;
        message.obj = times;
        Logger.debug("SENTER.DEVICE_LOG", String.format(" order_times= %d", times));
        handler.sendMessage(message);
    }

    /**
     * 按类型选择文件路径并读取 9 字节数据
     * @param type
     *            1 或 2
     */
    private String readIccidFile(int type) {
        // Each branch selects a chain of files with transmit and keeps only the reply of the final
        // read; transmit closes the link when any step fails, so the later steps then see no
        // connection.
        String result = null;
        if (1 == type) {
            transmit("A0A40000023F00");
            transmit("A0A40000027F20");
            transmit("A0A40000026F07");
            result = transmit("A0B0000009");
        } else {
            // Type 2 differs only by one extra command between the directory select and the file
            // select.
            if (2 == type) {
                transmit("A0A40000023F00");
                transmit("A0A40000027FF0");
                transmit("A0C0000016");
                transmit("A0A40000026F07");
                result = transmit("A0B0000009");
            }
        }
        return result.replace(" ", "");
    }

    /**
     * Returns null unless the reply is exactly 22 hex characters, that is, 18 data characters
     * followed by a 4-character status.
     */
    private static String decodeSerial(String serial) {
        String result = null;
        if (serial.length() == 22) { //返回长度为22
            String data = serial.substring(0, 18).toUpperCase();
            Logger.debug("", data);
            // 将顺序交叉的数据转为顺序的18位数据
            String output = "";
            // Swaps the two characters of each pair. For example, 1234567890ABCDEF12 becomes
            // 2143658709BADCFE21, and dropping the first three characters below leaves
            // 3658709BADCFE21, which is 15 characters.
            for (int i = 0; i < data.length() - 1; i += 2) {
                String sub = data.substring(i, i + 2);
                output += sub.substring(1) + sub.substring(0, 1);
            }
            result = output.substring(3); // 去掉开头3个字符
        }
        return result;
    }

    /**
     * Treats a reply as blank only when it is 22 characters long, its first 18 are all F in any
     * case, and the status is 9000; any other length counts as not blank.
     */
    private static boolean isEmptyCard(String serial) {
        return serial.length() == 22 && "FFFFFFFFFFFFFFFFFF".equals(serial.substring(0, 18).toUpperCase())
                && "9000".equals(serial.substring(18, 22));
    }

    /**
     * Runs three command batches and reports the card's state. It returns -1 when a send or reply
     * fails or the value read is unusable, 1 when the first blank check finds written data, and 0
     * only when both blank checks read 18 F characters with status 9000. Along the way it copies
     * the hex text of the first batch's last reply, as ASCII bytes, into iccid. Every return path
     * closes the reader and the Bluetooth link.
     */
    public final int readIccid(byte[] iccid) {
        byte[] result = null;
        for (int i = 0; i < CardDataHelper.iccidCommands.length; i++) {
            byte[] sdata = CardDataHelper
                    .wrapCommand(CardDataHelper.iccidCommands[i]);
            returnCode = 248;
            if (null != connection) {
                returnCode = connection.send(sdata);
            }
            if (returnCode == 248) {
                if (null != connection) {
                    returnCode = connection
                            .send(CardDataHelper.resetCommand);
                }
                closeReader();
                closeBluetooth();
                return -1;
            }
            // Only the reply to the last command of the batch survives the loop and is used below.
            result = CardDataHelper.readResponse(connection);

            if (CardDataHelper.isErrorResponse(result)) {
                if (null != connection) {
                    returnCode = connection
                            .send(CardDataHelper.resetCommand);
                }
                closeReader();
                closeBluetooth();
                return -1;
            }
        }
        String resultString = CardDataHelper.responseToString(result);
        // Eight zero characters anywhere in the value, or an empty reply, are treated as no value.
        if (resultString.indexOf("00000000") >= 0 || resultString.length() == 0) {
            if (null != connection) {
                returnCode = connection
                        .send(CardDataHelper.resetCommand);
            }
            closeReader();
            closeBluetooth();
            return -1;
        }
        // The hex text is copied as ASCII, one byte per character, so 20 hex characters need an
        // iccid buffer of at least 20 bytes; a longer value fails with -1 rather than being cut.
        byte[] askii = resultString.getBytes();
        if (askii.length > iccid.length) {
            if (null != connection) {
                returnCode = connection
                        .send(CardDataHelper.resetCommand);
            }
            closeReader();
            closeBluetooth();
            return -1;
        }
        System.arraycopy(askii, 0, iccid, 0, askii.length);
        Logger.debug("SENTER.DEVICE_LOG", "iccid ascii:" + HexUtil.toHexString(askii));

        for (int i = 0; i < CardDataHelper.blankCheckCommands.length; i++) {
            byte[] sdata = CardDataHelper
                    .wrapCommand(CardDataHelper.blankCheckCommands[i]);
            returnCode = 248;
            if (null != connection) {
                returnCode = connection.send(sdata);
            }
            if (returnCode == 248) {
                if (null != connection) {
                    returnCode = connection
                            .send(CardDataHelper.resetCommand);
                }
                closeReader();
                closeBluetooth();
                return -1;
            }
            result = CardDataHelper.readResponse(connection);

            if (CardDataHelper.isErrorResponse(result)) {
                if (null != connection) {
                    returnCode = connection
                            .send(CardDataHelper.resetCommand);
                }
                closeReader();
                closeBluetooth();
                return -1;
            }
        }

        String ert = "";
        // Skips the first two reply bytes. %02x on a Byte prints a negative value as its unsigned
        // form, so each byte gives exactly two lowercase characters and 11 bytes give the 22
        // characters expected below.
        for (int i = 2; i < result.length; i++) {
            ert += String.format("%02x", (Byte) result[i]);
        }

        // 返回的不是空白数据时返回 1
        if (ert.length() != 22) {

            selectRoot();
            closeReader();
            closeBluetooth();
            return 1;
        }
        // Splits the text into 18 data characters and a 4-character status, compared ignoring case
        // because the hex is lowercase.
        String erts = ert.substring(0, 18);
        String ry = ert.substring(18, 22);
        if (!"FFFFFFFFFFFFFFFFFF".equalsIgnoreCase(erts)) {
            selectRoot();
            closeReader();
            closeBluetooth();
            return 1;
        }
        if (!"9000".equalsIgnoreCase(ry)) {
            selectRoot();
            closeReader();
            closeBluetooth();
            return 1;
        }
        // Reached only when the first check read blank. The second batch must also read blank,
        // otherwise the result is -1 instead of 1.
        for (int i = 0; i < CardDataHelper.secondCheckCommands.length; i++) {
            byte[] sdata = CardDataHelper
                    .wrapCommand(CardDataHelper.secondCheckCommands[i]);
            returnCode = 248;
            if (null != connection) {
                returnCode = connection.send(sdata);
            }
            if (returnCode == 248) {
                if (null != connection) {
                    returnCode = connection
                            .send(CardDataHelper.resetCommand);
                }
                closeReader();
                closeBluetooth();
                return -1;
            }
            result = CardDataHelper.readResponse(connection);

            if (CardDataHelper.isErrorResponse(result)) {
                if (null != connection) {
                    returnCode = connection
                            .send(CardDataHelper.resetCommand);
                }
                closeReader();
                closeBluetooth();
                return -1;
            }
        }
        // 选择主目录
        selectRoot();

        // The reply checked here is still the one from the last second-check command, because
        // selectRoot keeps its own reply local and its result is not used.
        String sj = "";
        for (int i = 2; i < result.length; i++) {
            sj += String.format("%02x", (Byte) result[i]);
        }
        if (sj.length() != 22) {
            closeReader();
            closeBluetooth();
            return -1;
        }
        erts = sj.substring(0, 18);
        ry = sj.substring(18, 22);
        if (!"FFFFFFFFFFFFFFFFFF".equalsIgnoreCase(erts)) {
            closeReader();
            closeBluetooth();
            return -1;
        }
        if (!"9000".equalsIgnoreCase(ry)) {
            closeReader();
            closeBluetooth();
            return -1;
        }
        closeReader();
        closeBluetooth();
        return 0;
    }

    /**
     * Tries the first file path and, only when that reply reads blank, the second. It returns the
     * decoded 15-character value, or null when both paths read blank or the chosen reply is not 22
     * characters.
     */
    public final String readSerialNumber() {
        String ccid = readIccidFile(1);
        if (!isEmptyCard(ccid)) {
            ccid = decodeSerial(ccid);
            return ccid;
        } else {
            ccid = readIccidFile(2);
            if (!isEmptyCard(ccid)) {
                ccid = decodeSerial(ccid);
                return ccid;
            }
        }
        return null;
    }

    /**
     * Sends one fixed 18-byte frame and returns false only when the send status is 248, after
     * closing the link. The reply is read and logged but not checked, so any reply counts as
     * success and the link stays open.
     */
    public final boolean activate() {
        byte[] msr = new byte[18];
        msr[0] = 0x12;
        msr[1] = 0x0;
        msr[2] = (byte) 0xaa;
        msr[3] = (byte) 0xaa;
        msr[4] = (byte) 0xaa;
        msr[5] = (byte) 0x96;
        msr[6] = (byte) 0x69;
        msr[7] = (byte) 0x00;
        msr[8] = (byte) 0x0b;
        msr[9] = 0x06;
        msr[10] = 0;
        msr[11] = (byte) 0xff;
        msr[12] = (byte) 0xf2;
        msr[13] = 0;
        msr[14] = 0;
        msr[15] = 0;
        msr[16] = 0;
        msr[17] = 0;

        returnCode = 248;
        if (null != connection) {
            returnCode = connection.send(msr);
        }
        if (returnCode == 248) {
            if (null != connection) {
                returnCode = connection.send(CardDataHelper.resetCommand);
            }
            closeBluetooth();
            return false;
        }
        byte[] result = CardDataHelper.readResponse(connection);
        Logger.debug("SENTER.DEVICE_LOG", "get:" + HexUtil.toHexString(result));
        return true;
    }

    /**
     * Sends a fixed 14-byte frame and returns the reply's data area as hex, or null when the send
     * fails or the reply is too short; every path closes the link.
     */
    public final String readVersion() {
        byte[] version = new byte[14];
        version[0] = 0x0e;
        version[1] = 0x00;
        version[2] = (byte) 0xaa;
        version[3] = (byte) 0xaa;
        version[4] = (byte) 0xaa;
        version[5] = (byte) 0x96;
        version[6] = (byte) 0x69;
        version[7] = (byte) 0x00;
        version[8] = (byte) 0x05;
        version[9] = (byte) 0x08;
        version[10] = (byte) 0x00;
        version[11] = (byte) 0xff;
        version[12] = (byte) 0x00;
        version[13] = (byte) 0x00;
        returnCode = 248;
        if (null != connection) {
            returnCode = connection.send(version);
        }
        if (returnCode == 248) {
            if (null != connection) {
                returnCode = connection.send(CardDataHelper.resetCommand);
            }
            closeBluetooth();
            return null;
        }
        byte[] resultve = CardDataHelper.readResponse(connection);
        // The data area is the reported length minus the two leading bytes, copied from offset 2;
        // fits rejects a negative length or one that runs past the buffer.
        int length = CardDataHelper.responseLength(resultve) - 2; // 数据区长度
        if (resultve == null || !fits(resultve, 2, length)) {
            closeBluetooth();
            return null;
        }
        byte[] versionData = new byte[length];
        System.arraycopy(resultve, 2, versionData, 0, length);
        closeBluetooth();
        return HexUtil.toHexString(versionData);
    }

    /**
     * 开启工作线程
     */
    final synchronized void startWorker() {
        // Each call starts a new ConnectThread bound to this reader; connectAndWait calls it only
        // after resetting the shared state.
        new ConnectThread(this).start();
    }

    /**
     * Sends the wrapped root-select command and returns 0 on a good reply, or -1 after resetting
     * and closing the Bluetooth link. It leaves the reader open, and its only callers, in
     * readIccid, ignore the result.
     */
    private int selectRoot() {
        byte[] sendroot = CardDataHelper.wrapCommand(CardDataHelper.selectRootCommand);
        returnCode = 248;
        if (null != connection) {
            returnCode = connection.send(sendroot);
        }
        if (returnCode == 248) {
            if (null != connection) {
                returnCode = connection.send(CardDataHelper.resetCommand);
            }
            closeBluetooth();
            return -1;
        }
        sendroot = CardDataHelper.readResponse(connection);
        Logger.debug("SENTER.DEVICE_LOG", "getsendroot:" + HexUtil.toHexString(sendroot));
        if (CardDataHelper.isErrorResponse(sendroot)) {
            if (null != connection) {
                returnCode = connection.send(CardDataHelper.resetCommand);
            }
            closeBluetooth();
            return -1;
        }
        return 0;

    }

    /**
     * Does nothing when no reader exists, and clears the field either way so that openBluetooth
     * builds a new reader.
     */
    private void closeReader() {
        if (reader != null) {
            reader.Close();
        }
        reader = null;
    }

    /**
     * Written as offset <= data.length - length so the check cannot overflow an int. With a
     * 10-byte array, offset 8 and length 2 pass (8 <= 8), but length 3 fails.
     */
    private static boolean fits(byte[] data, int offset, int length) {
        return offset >= 0 && length >= 0 && offset <= data.length - length;
    }

    /**
     * Reads the two-byte length at offset through HexUtil.bytesToInt. It returns -1 when fewer
     * than two bytes remain, and fits then rejects that -1 as a negative length.
     */
    private static int fieldLength(byte[] data, int offset) {
        if (!fits(data, offset, 2)) {
            return -1;
        }
        return HexUtil.bytesToInt(new byte[]{data[offset], data[offset + 1]});
    }

    /**
     * Common exit for a malformed card frame: closes the reader and the link, then posts 10002,
     * the same failure code used by waitForResultJson and notifyResult.
     */
    private void failCardData() {
        closeReader();
        closeBluetooth();
        handler.sendEmptyMessage(10002);
    }

    /**
     * Needs an iccid of at least 11 characters, otherwise it sends nothing and returns -1. It runs
     * a fixed command script whose last write carries the encoded number, then sends one more
     * command built from iccid. It returns 1 only when every reply matches, and 0 on any failure.
     */
    public final int writeCard(String iccid, String number) {
        if (iccid.length() >= 11) {
            // Strips +86, wraps the number as 801986 + number + F, then swaps each character pair.
            // For 12345678901 the wrapped 80198612345678901F becomes 0891682143658709F1.
            number = number.replace("+86", "");
            number = "801986" + number + "F";
            int len = number.length() / 2;
            String ert = "";
            for (int i = 0; i < len; i++) {
                ert += number.substring(1, 2) + number.substring(0, 1);
                number = number.substring(2);
            }
            String order = "!A0A40000023F00,S,,9FXX!A0A40000027F10,S,,9FXX!A0A40000026F42,S,,9FXX!A0DC010428FFFFFFFFFFFFFFFFFFFFFFFFFDFFFFFFFFFFFFFFFFFFFFFFFF"
                    + ert + "FFFFFFFFFFFF,S,,9000";
            // The script starts with !, so splitting leaves an empty first element and the loop
            // starts at index 1.
            String[] str = order.split("!");
            for (int i = 1; i < str.length; i++) {
                // Each step has the form COMMAND,S,,EXPECTED: the text after ,, is the expected
                // reply, and the command is whatever precedes the first comma.
                int seat = str[i].indexOf(",,");
                if (-1 == seat) {
                    Logger.error("", "写卡脚本格式解析返回字符错误！");
                    closeReader();
                    closeBluetooth();
                    return 0;
                }
                String am = str[i].substring(seat + 2).trim();
                String descode = str[i].substring(0, seat);
                int comma = descode.indexOf(",");
                if (-1 == comma) {
                    Logger.error("", "写卡脚本格式解析脚本命令错误！");
                    closeReader();
                    closeBluetooth();
                    return 0;
                }
                descode = descode.substring(0, comma);
                // Parses two hex characters per byte, so A0A40000023F00 becomes seven bytes.
                byte[] datatox = new byte[descode.length() / 2];
                int len2 = 0;
                for (int f = 0; f < descode.length(); f += 2) {
                    len2 = len2 + 1;
                    datatox[len2 - 1] = (byte) Integer.parseInt(descode.substring(f, f + 2),
                            16);
                }
                byte[] sdata = CardDataHelper
                        .wrapCommand(datatox);

                returnCode = 248;
                if (null != connection) {
                    returnCode = connection.send(sdata);
                }

                if (returnCode == 248) {
                    if (null != connection) {
                        returnCode = connection
                                .send(CardDataHelper.resetCommand);
                    }
                    closeReader();
                    closeBluetooth();
                    return 0;
                }
                byte[] result = CardDataHelper.readResponse(connection);
                Logger.debug("SENTER.DEVICE_LOG", "getsendzhiling1:" + HexUtil.toHexString(result));
                if (CardDataHelper.isErrorResponse(result)) {

                    if (null != connection) {
                        returnCode = connection
                                .send(CardDataHelper.resetCommand);
                    }
                    closeReader();
                    closeBluetooth();
                    return 0;
                }
                String resultString = "";
                for (int j = 2; j < result.length; j++) {
                    resultString += String.format("%02x", (Byte) result[j]);
                }

                // 9FXX only requires the first reply byte to be 9F. Any other expectation must
                // equal the whole reply hex, which is lowercase.
                if ("9FXX".equals(am)) {
                    String rets = resultString.substring(0, 2);
                    if (!"9F".equals(rets.toUpperCase())) {
                        closeReader();
                        closeBluetooth();
                        return 0;
                    }
                } else {
                    String[] astring = resultString.split(" ");
                    resultString = "";
                    for (int j = 0; j < astring.length; j++) {
                        resultString += astring[j];
                        resultString = resultString.trim();
                    }

                    if (!resultString.equals(am)) {
                        closeReader();
                        closeBluetooth();
                        return 0;
                    }
                }

            }

            // 处理imsi
            iccid = "809" + iccid;
            // Prefixes 809 and swaps each character pair, so the prefixed text must have even
            // length. For example, a 15-digit iccid gives 18 characters and 9 swapped pairs, and
            // the swapped text goes into the command twice.
            String ret = "";
            for (int i = 0; i < iccid.length(); i += 2) {
                String sub = iccid.substring(i, i + 2);
                ret += sub.substring(1, 2) + sub.substring(0, 1);
            }
            iccid = "A0F4000012" + ret + ret;

            Logger.debug("SENTER.DEVICE_LOG", "IMSI String:" + iccid);
            byte[] datatox = new byte[iccid.length() / 2];
            int len2 = 0;
            for (int f = 0; f < iccid.length(); f += 2) {
                len2 = len2 + 1;
                datatox[len2 - 1] = (byte) Integer.parseInt(iccid.substring(f, f + 2), 16);
            }
            byte[] sdata = CardDataHelper.wrapCommand(datatox);

            // Success needs the reply hex to be exactly 9000; the method then closes the link and
            // returns 1.
            returnCode = 248;
            if (null != connection) {
                returnCode = connection.send(sdata);
            }

            if (returnCode == 248) {
                if (null != connection) {
                    returnCode = connection.send(CardDataHelper.resetCommand);
                }
                closeBluetooth();
                return 0;
            }
            byte[] i = CardDataHelper.readResponse(connection);
            if (CardDataHelper.isErrorResponse(i)) {

                if (null != connection) {
                    returnCode = connection.send(CardDataHelper.resetCommand);
                }
                closeBluetooth();
                return 0;
            }
            String resultString = "";
            for (int j = 2; j < i.length; j++) {
                resultString += String.format("%02x", (Byte) i[j]);
            }
            if (!resultString.equals("9000")) {
                closeBluetooth();
                return 0;
            }
            closeBluetooth();
            return 1;
        }
        // Reached only when iccid is shorter than 11 characters.
        return -1;

    }

    /**
     * 连接并同步等待数据返回
     */
    public final String connectAndWait() {
        // Returns -1 as text when openBluetooth has not found a device. Otherwise it resets done,
        // resultCode (to -2), status and stage, so the wait does not see an earlier read's values.
        done = false;
        resultCode = -2;
        if (device == null) {
            return "-1";
        }
        status = 1;
        stage = 0;
        busy = false;
        // The SIM serial and device id are read from TelephonyManager on every call; a missing or
        // empty SIM serial is replaced by a fixed literal.
        simSerial = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE))
                .getSimSerialNumber();

        if ((simSerial == null) || (simSerial.length() <= 0)) {
            simSerial = "8986009615159A606708";
        }
        meid = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE))
                .getDeviceId();
        Logger.debug("SENTER.DEVICE_LOG", "MEID: " + meid);

        // The worker starts only after the state above is reset, and the call then blocks in
        // waitForResultJson.
        startWorker();

        return waitForResultJson();
    }

    /**
     * A result of 2 sets resultCode to 1, which ends a pending waitForResultJson on its next poll,
     * and posts 90000008. Any other value posts the failure code 10002.
     */
    public final void notifyResult(int result) {
        if (result == 2) {
            resultCode = 1;
            stage = -1;
            handler.sendEmptyMessage(90000008);
        } else {
            handler.sendEmptyMessage(10002);
        }
    }

    /**
     * Splits a decoded card frame into text, image and an optional trailer, then fills an
     * IdentityCard. It sends the card and a bitmap of the image as two messages to the internal
     * handler and closes the link. Any frame too short for its declared lengths ends in
     * failCardData.
     */
    public final void parseCardData(byte[] buffercard, byte[] dn, byte[] sn) {
        sendOrderTimes(100);
        Logger.debug("SENTER.DEVICE_LOG", ">1024");
        if (null != connection) {
            connection.send(CardDataHelper.readFinishCommand);
        }
        byte[] cardData = CardDataHelper.decodeFrame(CardDataHelper.unwrapFrame(buffercard));
        if (cardData == null || cardData.length < 14) {
            failCardData();
            return;
        }
        // Bytes 10-11 and 12-13 are big-endian lengths of the text and the image. For example,
        // 0x01 0x00 gives 256; with an image of 1024 bytes, the text sits at 14..269 and the image
        // at 270..1293.
        int Outbufferlen = ((cardData[10] & 0xff) << 8) + (cardData[11] & 0xff);
        if (!fits(cardData, 14, Outbufferlen)) {
            failCardData();
            return;
        }
        byte[] yyy = new byte[Outbufferlen];
        System.arraycopy(cardData, 14, yyy, 0, Outbufferlen);
        IdentityCard currentCard = CardDataHelper.parseIdentityCard(cardData);
        Logger.debug("SENTER.DEVICE_LOG", "all:" + HexUtil.toHexString(cardData));

        currentCard.DN = HexUtil.bytesToString(dn);
        currentCard.SAMID = samId;
        currentCard.originalBytes = yyy;
        currentCard.originalString = Base64.encodeToString(yyy, Base64.NO_WRAP);
        currentCard.UID = HexUtil.toHexString(sn);
        int Imagelen = ((cardData[12] & 0xff) << 8) + (cardData[13] & 0xff);
        // The image starts right after the text, at offset 14 + text length.
        if (!fits(cardData, Outbufferlen + 14, Imagelen)) {
            failCardData();
            return;
        }

        byte[] Image1 = new byte[Imagelen];
        System.arraycopy(cardData, Outbufferlen + 14, Image1, 0, Imagelen);
        byte[] dataUpdate = HexUtil.concat(new byte[]{2, 0, 0, (byte) 144}, HexUtil.intToBytes(Imagelen));
        HexUtil.concat(dataUpdate, Image1);
        // The trailer begins where the image ends. The byte at this offset is skipped, and bytes
        // +1 to +5 hold a marker.
        int andoridtag = Outbufferlen + 14 + Imagelen;
        // Needs at least six bytes past the image end before any marker is examined.
        if (cardData.length > andoridtag + 5) {
            // -86 is 0xAA as a signed byte; this marker is followed by a 32-byte checkcode.
            if (cardData[andoridtag + 1] == -86 && cardData[andoridtag + 2] == -86 && cardData[andoridtag + 3] == -86 && cardData[andoridtag + 4] == -86
                    && cardData[andoridtag + 5] == -86) {
                andoridtag = andoridtag + 6;
                if (fits(cardData, andoridtag, 32)) {
                    byte[] writeCard = new byte[32];
                    System.arraycopy(cardData, andoridtag, writeCard, 0, 32);
                    Logger.debug("SENTER.DEVICE_LOG", "checksum:" + HexUtil.toHexString(writeCard));
                    currentCard.checkcode = new String(writeCard);
                    Logger.debug("SENTER.DEVICE_LOG", new String(writeCard));
                }
            } else {
                // -69 is 0xBB. Three fields follow, each a two-byte length and then that many
                // bytes, read in order as Uuid, TimeTag and SignStr. Each field is read only when
                // the previous one fit, and the offset moves past each field.
                if (cardData[andoridtag + 1] == -69 && cardData[andoridtag + 2] == -69 && cardData[andoridtag + 3] == -69 && cardData[andoridtag + 4] == -69
                        && cardData[andoridtag + 5] == -69) {
                    int binsertstrlen = fieldLength(cardData, andoridtag + 6);
                    if (fits(cardData, andoridtag + 8, binsertstrlen)) {
                        byte[] binsertstr = new byte[binsertstrlen];
                        System.arraycopy(cardData, andoridtag + 8, binsertstr, 0, binsertstrlen);
                        Logger.debug("SENTER.DEVICE_LOG", "buuid:" + HexUtil.toHexString(binsertstr));
                        Logger.debug("SENTER.DEVICE_LOG", new String(binsertstr));
                        currentCard.Uuid = new String(binsertstr);
                        andoridtag = andoridtag + 8 + binsertstrlen;

                        int btimetaglen = fieldLength(cardData, andoridtag);
                        if (fits(cardData, andoridtag + 2, btimetaglen)) {
                            byte[] btimetag = new byte[btimetaglen];
                            System.arraycopy(cardData, andoridtag + 2, btimetag, 0, btimetaglen);
                            Logger.debug("SENTER.DEVICE_LOG", "btimetag:" + HexUtil.toHexString(btimetag));
                            Logger.debug("SENTER.DEVICE_LOG", new String(btimetag));
                            currentCard.TimeTag = new String(btimetag);
                            andoridtag = andoridtag + 2 + btimetaglen;

                            int bsignstrlen = fieldLength(cardData, andoridtag);
                            if (fits(cardData, andoridtag + 2, bsignstrlen)) {
                                byte[] bsignstr = new byte[bsignstrlen];
                                System.arraycopy(cardData, andoridtag + 2, bsignstr, 0, bsignstrlen);
                                Logger.debug("SENTER.DEVICE_LOG", "bsignstr:" + HexUtil.toHexString(bsignstr));
                                Logger.debug("SENTER.DEVICE_LOG", new String(bsignstr));
                                currentCard.SignStr = new String(bsignstr);
                            }
                        }
                    }
                }
            }
        } else {
            // With no room for a trailer, the four fields are set to empty; a trailer with neither
            // marker leaves them as parseIdentityCard set them.
            currentCard.checkcode = "";
            currentCard.Uuid = "";
            currentCard.TimeTag = "";
            currentCard.SignStr = "";
        }

        currentCard.picwlt = Image1;
        Logger.debug("wlt ", HexUtil.bytesToString(Image1));
        // Fixed-size output buffer for the image decoded by the reader, which is then turned into
        // a Bitmap.
        byte[] outdata = new byte[38862];

        reader.getXXX(Image1, outdata);
        Bitmap bj = BitmapFactory.decodeByteArray(outdata, 0, outdata.length);

        if (reader != null) {
            reader.Close();
        }
        reader = null;
        // The card goes out first as 30000003, then the encoded bitmap as 40000004, and only then
        // is the link closed.
        Message message = new Message();
        message.what = 30000003;
        message.obj = currentCard;
        Logger.debug("SENTER.DEVICE_LOG", "send READ_CARD_SUCCESS:");
        handler.sendMessage(message);
        Message ge = new Message();
        ge.what = 40000004;
        ge.obj = CardDataHelper.encodeBitmap(bj);
        handler.sendMessage(ge);
        closeBluetooth();
    }

    /**
     * Any previous reader is closed and a new one is created for each connection, even if connect
     * fails. A successful connect is
     * followed by a reset command, and the callback gets 112 on success or 113 on failure.
     */
    public final boolean openBluetooth(String address) {
        // Resets CardDataHelper.readState before each open. device stays set even when connect
        // fails, so closeBluetooth and connectAndWait still see it.
        boolean result = false;
        CardDataHelper.readState = 0;
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(
                address);
        if (device == null) {
        } else {
            connection = new BluetoothCardLink(device, callback);
            result = connection.connect();
            closeReader();
            if (reader == null) {
                // The reader receives the connection, this instance and the static handler, so the
                // looper should be prepared before opening.
                reader = new bluenetcomm(connection, this, handler);
                reader.setJNIEnv();
            }
            if (result) {
                returnCode = connection
                        .send(CardDataHelper.resetCommand);
                Logger.debug("SENTER.NFC_CARD_LOG", "open blue ok2");
                if (callback != null) {
                    callback.obtainMessage(112, device.getName())
                            .sendToTarget();
                }
            } else {
                Logger.debug("SENTER.NFC_CARD_LOG", "open blue failed");
                if (callback != null) {
                    callback.obtainMessage(113, device.getName())
                            .sendToTarget();
                }
            }
        }
        return result;
    }

    public final String waitForResultJson() {
        // Polls every 250 ms while done is false; the returned text is a status code, or the card
        // JSON when the read finished with resultCode 0.
        int waits = 0;
        while ((done == false)) {
            SystemClock.sleep(250);
            // Codes 1, 2, -1 and 5 end the wait before done is set and are returned as text.
            if ((resultCode == 1) || (resultCode == 2) || (resultCode == -1)
                    || (resultCode == 5)) {
                Logger.debug("SENTER.DEVICE_LOG", String.format(
                        "网络超时iStateRet = %d", resultCode));
                return String.format("%d", resultCode);
            }
            waits++;
            // waits passes 200 on the 201st poll, about 50 seconds at 250 ms each; the caller gets
            // 3 and the handler gets 10002.
            if (waits > 200) {
                Logger.debug("SENTER.DEVICE_LOG", String.format("网络超时 > 200"));
                handler.sendEmptyMessage(10002);
                return String.format("%d", 3);
            }
        }

        Logger.debug("SENTER.STAGE_LOG", " iStateRet: " + resultCode);

        // A finished read with a nonzero code posts the failure code and returns that code as text
        // instead of JSON.
        if (resultCode != 0) {
            Logger.debug("SENTER.DEVICE_LOG", String.format("网络超时iStateRet = %d",
                    resultCode));
            handler.sendEmptyMessage(10002);
            return String.format("%d", resultCode);
        } else {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("address", cardInfo.address);
                JSONArray jsonArray2 = new JSONArray();
                for (int i = 0, j = cardInfo.avatar.length; i < j; i++) {
                    jsonArray2.put(cardInfo.avatar[i]);
                }
                jsonObject.put("avatar", jsonArray2);
                jsonObject.put("birth", cardInfo.birth.trim());
                jsonObject.put("cardNo", cardInfo.cardNo.trim());
                jsonObject.put("dn", cardInfo.dn.trim());
                jsonObject.put("ethnicity", cardInfo.ethnicity.trim());
                jsonObject.put("name", cardInfo.name.trim());
                jsonObject.put("period", cardInfo.period.trim());
                jsonObject.put("SAMID", cardInfo.SAMID);
                jsonObject.put("sex", cardInfo.sex.trim());
                jsonObject.put("authority", cardInfo.authority.trim());

                jsonObject.put("pictureBase64", cardInfo.pictureBase64);
                // Only the types I, J and empty add the enname, version and type keys; any other
                // type leaves them out of the JSON.
                switch (cardInfo.type) {
                    case "I": {
                        jsonObject.put("enname", cardInfo.enname.trim());
                        jsonObject.put("version", cardInfo.version.trim());
                        jsonObject.put("type", cardInfo.type.trim());
                        break;
                    }
                    case "J": {
                        jsonObject.put("enname", "");
                        jsonObject.put("version", "");
                        jsonObject.put("passnumber", cardInfo.passnumber);
                        jsonObject.put("numberofissue", cardInfo.numberofissue);
                        Logger.debug("getcardinfo", "getcardinfo");
                        Logger.debug("passnumber", cardInfo.passnumber);
                        Logger.debug("numberofissue", cardInfo.numberofissue);
                        jsonObject.put("type", cardInfo.type.trim());
                        break;
                    }
                    case "": {
                        jsonObject.put("enname", "");
                        jsonObject.put("version", "");
                        jsonObject.put("type", "");
                        break;
                    }
                }

                JSONArray jsonArray = new JSONArray();
                // A null originalBytes or picwlt array becomes an empty JSON array rather than a
                // missing key.
                if (cardInfo.originalBytes != null) {
                    for (int i = 0, j = cardInfo.originalBytes.length; i < j; i++) {
                        jsonArray.put(cardInfo.originalBytes[i]);
                    }
                }
                jsonObject.put("originalBytes", jsonArray);
                jsonObject.put("originalString", cardInfo.originalString);

                jsonObject.put("checkcode", cardInfo.checkcode);
                jsonObject.put("Uuid", cardInfo.Uuid);
                jsonObject.put("TimeTag", cardInfo.TimeTag);
                jsonObject.put("SignStr", cardInfo.SignStr);

                jsonObject.put("UID", cardInfo.UID);
                JSONArray wlt = new JSONArray();
                if (cardInfo.picwlt != null) {
                    for (int i = 0, j = cardInfo.picwlt.length; i < j; i++) {
                        wlt.put(cardInfo.picwlt[i]);
                    }
                }
                jsonObject.put("picwlt", wlt);

                cardJson = jsonObject.toString();
                // The callback gets 90000009 for JSON shorter than two characters and 30000003
                // otherwise, and the JSON is returned in both cases.
                if ((cardJson == null) || (cardJson.length() < 2)) {
                    if (callback != null) {
                        callback.sendEmptyMessage(90000009);
                    }
                } else {
                    if (callback != null) {
                        callback.sendEmptyMessage(30000003);
                    }
                }
                return cardJson;
            } catch (JSONException e) {
                Logger.debug("SENTER.STAGE_LOG", cardJson);
            }
        }
        // Returned as 4 only when building the JSON throws.
        return "4";
    }

    public final void setTag(String tag) {
        this.tag = tag;
    }

    public final String getShortName() {
        // indexOf returns -1 when there is no underscore, so start becomes 0 and the whole label
        // is returned; BT_1234 gives 1234.
        if (deviceLabel.length() > 0) {
            int start = deviceLabel.indexOf("_") + 1;
            if (start < 0) {
                start = deviceLabel.indexOf(" ") + 1;
            }
            if (start >= 0) {
                return deviceLabel.substring(start, deviceLabel.length());
            }
        }
        return "";
    }

    public final void setMode(int mode) {
        this.mode = mode;
    }

    public final void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public final int getMode() {
        return mode;
    }

    public final String getTag() {
        return tag;
    }

    /**
     * Records why a read ended without a link.
     */
    static void setErrorCode(int code) {
        errorCode = code;
    }

    final void setReading(boolean reading) {
        // status is volatile, so the flag set here is visible to other threads.
        status = reading ? 1 : 0;
    }

    /**
     * Gives a waiting caller the result text; null when the read failed.
     */
    final void returnMessage(String result) {
        cardJson = result;
    }

    @Override
    protected final void onLooperPrepared() {
        super.onLooperPrepared();
        // Runs on this thread once its looper exists. The handler is built on that looper, so
        // messages posted to it are handled here in order.
        handler = new CardMessageHandler(this, getLooper());
    }

    /**
     * Sends one hex command string and returns the reply as lowercase hex without its first two
     * bytes, or null when the send or reply fails, after closing the reader and the link.
     */
    public final String transmit(String cData) {
        // Two hex characters per byte, so A0B0000009 becomes five bytes.
        byte[] datatox = new byte[cData.length() / 2];
        int len2 = 0;
        for (int f = 0; f < cData.length(); f += 2) {
            len2 = len2 + 1;
            datatox[len2 - 1] = (byte) Integer.parseInt(cData.substring(f, f + 2), 16);
        }
        byte[] result = null;
        byte[] sendata = CardDataHelper.wrapCommand(datatox);
        Logger.debug("SENTER.DEVICE_LOG", "send:" + HexUtil.toHexString(sendata));
        returnCode = 248;
        if (null != connection) {
            returnCode = connection.send(sendata);
        }
        if (returnCode == 248) {
            if (null != connection) {
                returnCode = connection.send(CardDataHelper.resetCommand);
            }
            closeReader();
            closeBluetooth();
            return null;
        }
        result = CardDataHelper.readResponse(connection);
        Logger.debug("SENTER.DEVICE_LOG", "get:" + HexUtil.toHexString(result));
        if (CardDataHelper.isErrorResponse(result)) {
            if (null != connection) {
                returnCode = connection.send(CardDataHelper.resetCommand);
            }
            closeReader();
            closeBluetooth();
            return null;
        }
        String resultString = "";
        for (int i = 2; i < result.length; i++) {
            resultString += String.format("%02x", (Byte) result[i]);
        }

        // Closes only the reader and keeps the link, which lets readIccidFile chain several
        // transmit calls over one connection.
        closeReader();
        return resultString;
    }

    /**
     * Does nothing and returns false when no device was looked up. Otherwise it closes the link,
     * reports 128 or 129 to the callback with the device name, and drops the connection even when
     * close failed, so later sends see null and fail with 248.
     */
    public final boolean closeBluetooth() {
        boolean result = false;
        if (device == null) {
        } else {
            if (null != connection) {
                result = connection.close();
            }
            if (result) {
                Logger.debug("SENTER.DEVICE_LOG", "blue close成功");
                if (callback != null) {
                    callback.obtainMessage(128,
                            device.getName()).sendToTarget();
                }
            } else {
                Logger.debug("SENTER.DEVICE_LOG", "blue close失败");
                if (callback != null) {
                    callback.obtainMessage(129,
                            device.getName()).sendToTarget();
                }
            }
            connection = null;
        }
        return result;
    }

}
