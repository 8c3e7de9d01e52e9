/*
 * Listener interface whose single method receives a com.octo.android.robospice.d.a_2 argument.
 */
package com.octo.android.robospice.d.b;

public interface f {
    void a(com.octo.android.robospice.d.a_2 request);
}
