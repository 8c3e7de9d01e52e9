package com.octo.android.robospice.d.a;

import com.google.a.a.a.g;
import com.octo.android.robospice.d.j;

/**
 * Request base that carries a g body; h() returns null until a(g) has been called.
 */
public abstract class a_2 extends j {
    private g a;

    public a_2(Class cls) {
        super(cls);
    }

    public final void a(g content) {
        this.a = content;
    }

    public final g h() {
        return this.a;
    }
}
