/*
 * Checked persistence exception built only from a message. The cache-folder setup throws it when
 * the folder cannot be made.
 */
package com.octo.android.robospice.persistence.a;

public final class a_2 extends b_2 {
    public a_2(String str) {
        super(str);
    }
}
