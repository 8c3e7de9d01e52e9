/*
 * Listener for the activation request, plus a set of static byte and hex helpers. The success
 * callback reads the response map of the static ActivateActivity.activateRequest and reports to
 * the activity's handler. A "0000" tradeState sends message 1 after storing the description in
 * tipMessage. Any other state, a read error or a request failure sends message 2, with a text to
 * show when one is available. Both callbacks stop the activity's timer first.
 */
package com.evberia.custinforegist.activity.login;

import android.util.Log;

import com.evberia.custinforegist.CommonUtils;

import java.net.SocketTimeoutException;
import java.util.Map;

public final class ActivateRequestListener implements
        com.octo.android.robospice.d.b.b_2 {
    
    private ActivateActivity activity;
    
    public ActivateRequestListener(ActivateActivity activity) {
        this.activity = activity;
    }

    /** 十六进制字符转为对应数值, 非十六进制字符返回 '\uffff' */
    private static char hexCharToValue(char c) {
        if (c >= '0' && c <= '9') {
            return (char) (c - '0');
        }
        if (c >= 'A' && c <= 'F') {
            return (char) (c - 'A' + 10);
        }
        if (c >= 'a' && c <= 'f') {
            return (char) (c - 'a' + 10);
        }
        return '\uffff';
    }

    /** 以十六进制输出前 length 个字节到日志, 数据为空时返回 -1 */
    public static int logHex(byte[] data, int length, String tag) {
        if (data != null) {
            StringBuffer buffer = new StringBuffer();
            // The loop runs to length rather than data.length, so length must not exceed the array
            // size, or an ArrayIndexOutOfBoundsException is thrown.
            for (int index = 0; index < length; index++) {
                // Masking with 0xff turns a signed byte such as -1 into 255, giving "ff" rather
                // than "ffffffff". The output is lowercase and ends with a space, e.g. {0x0A, -1}
                // logs "0a ff ".
                String hex = Integer.toHexString(data[index] & 0xff);
                if (hex.length() == 1) {
                    hex = "0" + hex;
                }
                buffer.append(hex);
                buffer.append(" ");
            }
            Log.i(tag, buffer.toString());
            return 0;
        }
        return -1;
    }

    /** Error 和 RuntimeException 原样抛出, 其他异常包装为 RuntimeException 抛出 */
    public static RuntimeException propagate(Throwable e) {
        Throwable cause = (Throwable) CommonUtils.checkNotNull(e);
        CommonUtils.rethrowIfInstance(cause, Error.class);
        CommonUtils.rethrowIfInstance(cause, RuntimeException.class);
        // Throws on every path, so the method never returns normally. The RuntimeException return
        // type only lets callers write "throw propagate(e)".
        throw new RuntimeException(e);
    }

    /** 前 length 个字节转为大写十六进制字符串 */
    public static String toHexString(byte[] data, int length) {
        StringBuffer buffer = new StringBuffer();
        for (int index = 0; index < length; index++) {
            // High nibble, then low nibble. Each is 0 to 15 and so yields exactly one digit, with
            // no padding needed. For example, 0x0A gives "0" and "a", and -1 gives "f" and "f",
            // which becomes "0AFF" after uppercasing.
            buffer.append(Integer.toHexString((data[index] & 0xf0) >> 4));
            buffer.append(Integer.toHexString(data[index] & 0xf));
        }
        return buffer.toString().toUpperCase();
    }

    public static boolean equal(Object first, Object second) {
        // Null-safe equality: two nulls are equal, and a null first argument is equal only to
        // null.
        return first == second || first != null && first.equals(second);
    }

    public static boolean contains(byte[] data, byte value) {
        boolean found = false;
        // A null array throws a NullPointerException; an empty array returns false.
        for (int index = 0; index < data.length; index++) {
            if (data[index] == value) {
                found = true;
                break;
            }
        }
        return found;
    }

    /** 十六进制字符串转字节数组, 长度为奇数时返回 null */
    public static byte[] hexToBytes(String hex, int length) {
        int charIndex = 0;
        byte[] result;
        if (length % 2 > 0) {
            result = null;
        } else {
            // Two characters form one byte, high digit first; e.g. "1A2b" with length 4 gives
            // {0x1A, 0x2B}. length is used instead of hex.length(), so it must not exceed the
            // string's length.
            result = new byte[length / 2];
            int byteIndex = 0;
            while (charIndex < length) {
                result[byteIndex] = (byte) ((hexCharToValue(hex.charAt(charIndex)) << 4)
                        + hexCharToValue(hex.charAt(charIndex + 1)));
                charIndex += 2;
                byteIndex++;
            }
        }
        return result;
    }

    /** 前 length 个字节转为以空格分隔的大写十六进制字符串 */
    public static String toSpacedHexString(byte[] data, int length) {
        int[] values = new int[length];
        String[] hexes = new String[length];
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            values[index] = data[index] & 0xff;
            hexes[index] = Integer.toHexString(values[index]);
            // Pads single digits to two characters, so {0x05, -1} with length 2 gives "05 FF ",
            // including the trailing space.
            while (hexes[index].length() < 2) {
                hexes[index] = "0" + hexes[index];
            }
            builder.append(hexes[index]);
            builder.append(" ");
        }
        return new String(builder).toUpperCase();
    }

    @Override
    public final void a() {
        // The timer is stopped before the response is read, so it cannot fire on top of this
        // result.
        activity.cancelTimer();
        try {
            Map response = ActivateActivity.activateRequest.getResponseValues();
            String state = (String) response.get("tradeState");
            if ("0000".equals(state)) {
                activity.tipMessage = (String) response.get("description");
                Log.e("", "desc: " + activity.tipMessage);
                activity.handler.sendEmptyMessage(1);
            } else {
                String text = (String) response.get("description");
                activity.handler.obtainMessage(2, text).sendToTarget();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception while reading the map sends message 2 with no text, leaving the
            // handler to choose a default message.
            activity.handler.obtainMessage(2).sendToTarget();
        }
    }

    @Override
    public final void a(
            com.octo.android.robospice.persistence.a.b_2 exception) {
        activity.cancelTimer();
        // Only a timeout cause gets a specific text; every other failure sends message 2 with no
        // text.
        if (exception.getCause() instanceof SocketTimeoutException) {// 响应超时
            activity.handler.obtainMessage(2, "服务请求超时, 请重试！")
                    .sendToTarget();
        } else {// 其他异常
            activity.handler.obtainMessage(2).sendToTarget();
        }
    }

}
