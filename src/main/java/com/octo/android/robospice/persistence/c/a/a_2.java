/*
 * Concrete cache that passes the application and a newly made com.google.a.a.b.a.a_2 to b_2.
 */
package com.octo.android.robospice.persistence.c.a;

import android.app.Application;

public final class a_2 extends b_2 {
    public a_2(Application application) throws com.octo.android.robospice.persistence.a.a_2 {
        super(application, new com.google.a.a.b.a.a_2());
    }
}
