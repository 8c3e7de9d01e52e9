/*
 * Counts down retries and scales a delay. Each call to b() uses up one retry and multiplies the
 * delay by the factor.
 */
package com.octo.android.robospice.e;

import android.util.Log;

public final class a_2 {
    private long b;
    private float c;
    private int a;

    public a_2() {
        // The next three assignments replace these values, so a new instance ends with a count of
        // 0, a delay of 2500 and a factor of 1.0.
        this.a = 3;
        this.b = 2500;
        this.c = 1.0f;
        this.a = 0;
        this.b = 2500;
        this.c = 1.0f;
    }

    /**
     * The byte argument is ignored; this gives the same defaults as the no-argument constructor.
     */
    public a_2(byte b) {
        this();
    }

    public final int a() {
        Log.e("", " retry count=" + this.a);
        return this.a;
    }

    public final void b() {
        // There is no lower bound: starting from 0, one call leaves -1.
        this.a -= 1;
        // The delay is cast back to long after scaling; with a factor of 1.0, 2500 stays 2500, and
        // with 2.0 it would become 5000.
        this.b = (long) (((float) this.b) * this.c);
    }
}
