/*
 * Callback interface with a single no-argument method, a().
 */
package com.octo.android.robospice.d.b;

public interface a_2 {
    void a();
}
