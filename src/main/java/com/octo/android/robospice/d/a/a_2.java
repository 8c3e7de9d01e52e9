package com.octo.android.robospice.d.a;

import com.google.api.client.http.HttpRequestFactory;
import com.octo.android.robospice.d.j;

/**
 * Request base that carries the HttpRequestFactory its request is built with; h() returns null
 * until a(factory) has been called.
 */
public abstract class a_2 extends j {
    private HttpRequestFactory a;

    public a_2(Class cls) {
        super(cls);
    }

    public final void a(HttpRequestFactory factory) {
        this.a = factory;
    }

    public final HttpRequestFactory h() {
        return this.a;
    }
}
