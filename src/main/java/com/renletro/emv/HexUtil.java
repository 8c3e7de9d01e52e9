/*
 * Converts byte arrays to upper-case hex text, optionally with a space between bytes, and trims
 * trailing F characters from strings; both public byte formatters go through toHex.
 */
package com.renletro.emv;

public final class HexUtil {
    private static char[] HEX_CHARS = { 
        '0', '1', 
        '2', '3', 
        '4', '5', 
        '6', '7', 
        '8', '9', 
        'A', 'B', 
        'C', 'D', 
        'E', 'F', 
    };

    static private char toHexChar(int i) {
        // The mask keeps only the low four bits, so a sign-extended shift still maps to 0–15: byte
        // 0xFF shifted by 4 gives -1, and -1 & 0xF gives 15, which is 'F'.
        return HEX_CHARS[i & 0xF];
    }

//去掉字符串末尾所有的F字符
    public static String stripTrailingF(String s) {
        // Only upper-case F is removed: "12FFF" gives "12" and "FFF" gives "".
        int i = s.length();
        while (i > 0 && s.charAt(i - 1) == 'F') {
            i--;
        }

        return s.substring(0, i);
    }

    public static String bytesToHex(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        return toHex(bytes, bytes.length, false);
    }

    public static String bytesToSpacedHex(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        return toHex(bytes, bytes.length, true);
    }

    private static String toHex(byte[] bytes, int len, boolean addSpace) {
        if (bytes == null) {
            return null;
        }
        if (bytes.length == 0) {
            return "";
        }

        StringBuffer hex = new StringBuffer();
        // The first byte is written before the loop so that spaces fall only between bytes, as in
        // "9F 06".
        appendHexByte(hex, bytes[0]);
        for (int i = 1; i < len; i++) {
            if (addSpace) {
                hex.append(' ');
            }
            appendHexByte(hex, bytes[i]);
        }
        return hex.toString();
    }

    private static void appendHexByte(StringBuffer hex, byte i) {
        hex.append(toHexChar((i >> 4)));
        hex.append(toHexChar(i));
    }
}
