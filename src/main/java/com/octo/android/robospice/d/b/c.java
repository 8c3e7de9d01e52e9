/*
 * Immutable holder for one e status, returned by a(). The public constructor delegates to a
 * private one that ignores its byte argument.
 */
package com.octo.android.robospice.d.b;

public final class c {
    private e a;

    public c(e status) {
        this(status, (byte) 0);
    }

    private c(e status, byte b) {
        this.a = status;
    }

    public final e a() {
        return this.a;
    }
}
