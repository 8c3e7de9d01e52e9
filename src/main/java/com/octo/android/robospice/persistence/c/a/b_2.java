/*
 * Abstract cache base chained to the folder-creating superclass. Both constructors end in that
 * superclass setup, so either one can throw when the cache folder cannot be made.
 */
package com.octo.android.robospice.persistence.c.a;

import android.app.Application;

public abstract class b_2 extends com.octo.android.robospice.persistence.b.a_2 {
    private b_2(Application application) throws com.octo.android.robospice.persistence.a.a_2 {
        super(application);
    }

    public b_2(Application application, com.google.a.a.b.a_2 factory) throws com.octo.android.robospice.persistence.a.a_2 {
        this(application);
    }
}
