/*
 * Stand-in for the obfuscated robospice object persister base persistence.c_2 (not served), written
 * from its subclass persistence.b.a_2: it keeps the application, which a() returns.
 */
package com.octo.android.robospice.persistence;

import android.app.Application;

public abstract class c_2 {
    private final Application application;

    public c_2(Application application) throws com.octo.android.robospice.persistence.a.a_2 {
        this.application = application;
    }

    protected final Application a() {
        return application;
    }
}
