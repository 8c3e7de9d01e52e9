/*
 * Callback interface with a no-argument a() and an overload that receives the persistence
 * exception b_2.
 */
package com.octo.android.robospice.d.b;

public interface b_2 {
    void a();

    void a(com.octo.android.robospice.persistence.a.b_2 exception);
}
