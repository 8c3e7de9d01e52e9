/*
 * Stand-in for the Sunrise SDK's network preparation (not served by any registry), written from
 * ReaderSession, which calls it before it opens a session's socket streams: it lets the calling
 * thread do network I/O under StrictMode.
 */
package com.renletro.http;

import android.os.StrictMode;

public final class NetworkSetup {
    private NetworkSetup() {
    }

    public static void prepare() {
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder(StrictMode.getThreadPolicy())
                .permitNetwork().build());
    }
}
