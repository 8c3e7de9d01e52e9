/*
 * Checked exception base for the persistence layer. The no-argument form uses the message "Network
 * is not available". The other constructors take a message and, optionally, a cause.
 */
package com.octo.android.robospice.persistence.a;

public class b_2 extends Exception {
    public b_2() {
        this("Network is not available");
    }

    public b_2(String str) {
        super(str);
    }

    public b_2(String str, Throwable theThrowable) {
        super(str, theThrowable);
    }
}
