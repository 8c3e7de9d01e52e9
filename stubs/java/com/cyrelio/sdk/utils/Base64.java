/*
 * Stand-in for the Kaer SDK's Base64 helper (not served by any registry), written from its callers
 * in com.cyrelio.sdk; standard Base64 without line breaks.
 */
package com.cyrelio.sdk.utils;

public final class Base64 {
    private Base64() {
    }

    public static byte[] decode(String text) {
        return android.util.Base64.decode(text, android.util.Base64.NO_WRAP);
    }

    public static String encodeBytes(byte[] data) {
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }
}
