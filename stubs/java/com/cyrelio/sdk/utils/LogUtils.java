/*
 * Stand-in for the Kaer SDK's log helper (not served by any registry), written from its callers
 * (the com.cyrelio.sdk clients, the app's PictureActivity and AutoFocusCameraPreview). Warnings
 * and errors always go to android.util.Log; info and debug lines only when the app asks for more
 * information (SHOW_MORE_INFOS) or debug logging is on.
 */
package com.cyrelio.sdk.utils;

import android.util.Log;

public final class LogUtils {
    private static final String TAG = "KaerSDK";

    /** Set by the app to see the SDK's info and debug lines. */
    public static boolean SHOW_MORE_INFOS = false;

    private static boolean debug = false;

    private LogUtils() {
    }

    /** Called when a client starts: debug lines follow the app's SHOW_MORE_INFOS switch. */
    public static void init() {
        debug = SHOW_MORE_INFOS;
    }

    public static void setDebug(boolean enabled) {
        debug = enabled;
    }

    public static void d(String msg) {
        if (debug || SHOW_MORE_INFOS) {
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void i(String msg) {
        if (debug || SHOW_MORE_INFOS) {
            Log.i(TAG, String.valueOf(msg));
        }
    }

    public static void w(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
