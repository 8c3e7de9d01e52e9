/*
 * Listener interface that receives a c object, which carries an e status.
 */
package com.octo.android.robospice.d.b;

public interface d {
    void a(c progress);
}
