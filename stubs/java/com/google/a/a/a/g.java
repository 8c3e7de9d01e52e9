/* Stand-in for the obfuscated google-http-client HttpRequestFactory: builds requests. */
package com.google.a.a.a;

public final class g {
    public f a(String method, a_2 url) {
        return new f(method, url);
    }
}
