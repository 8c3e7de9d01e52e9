/*
 * Stand-in for the Kaer SDK's byte helper (not served by any registry), written from its callers in
 * com.cyrelio.sdk.
 */
package com.cyrelio.sdk.utils;

import java.io.UnsupportedEncodingException;

public final class ByteUtils {
    private ByteUtils() {
    }

    /** The bytes as upper-case hex pairs separated by spaces; "null" for null. */
    public static String formatData(byte[] data) {
        return data == null ? "null" : formatData(data, data.length);
    }

    /** As formatData(data), showing at most max bytes and "..." when there are more. */
    public static String formatData(byte[] data, int max) {
        if (data == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder();
        int n = Math.min(max, data.length);
        for (int i = 0; i < n; i++) {
            if (i > 0) {
                sb.append(' ');
            }
            sb.append(String.format("%02X", data[i] & 0xff));
        }
        if (n < data.length) {
            sb.append(" ...");
        }
        return sb.toString();
    }

    /** Upper-case hex with no separators. */
    public static String byteToHexString(byte[] data) {
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (byte b : data) {
            sb.append(String.format("%02X", b & 0xff));
        }
        return sb.toString();
    }

    public static byte[] getBytes(String text, String charsetName) {
        try {
            return text.getBytes(charsetName);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
