/*
 * Stand-in for the Senter SDK's log helper (not served by any registry), written from its callers
 * in this package: each call writes one line to android.util.Log under the given tag.
 */
package cn.com.ralvivan.sdkdefault.mediator.bluecard;

import android.util.Log;

final class Logger {
    private Logger() {
    }

    static void log(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
