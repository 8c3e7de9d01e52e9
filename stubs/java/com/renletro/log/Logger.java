/*
 * Stand-in for the WeiPOS SDK's log class (com.renletro.log, not served), written from its caller
 * emv/OfflineRecordFile: logInfo(Class, String) to the Android log, tagged with the class name.
 */
package com.renletro.log;

import android.util.Log;

public class Logger {
    public static void logInfo(Class<?> from, String message) {
        Log.i(from.getSimpleName(), message);
    }
}
