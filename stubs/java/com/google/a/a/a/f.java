/*
 * Stand-in for the obfuscated google-http-client HttpRequest: one HTTP exchange over
 * HttpURLConnection. f() sends the request and returns the response.
 */
package com.google.a.a.a;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class f {
    private static final int TIMEOUT_MILLIS = 20000;
    private final String method;
    private final a_2 url;
    private b_2 content;

    f(String method, a_2 url) {
        this.method = method;
        this.url = url;
    }

    /** The request's method. */
    public String c() {
        return method;
    }

    /** The request's address. */
    public a_2 d() {
        return url;
    }

    public f a(b_2 content) {
        this.content = content;
        return this;
    }

    /** Executes the request; a status other than 2xx is an IOException. */
    public h f() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url.toString()).openConnection();
        connection.setConnectTimeout(TIMEOUT_MILLIS);
        connection.setReadTimeout(TIMEOUT_MILLIS);
        connection.setRequestMethod(method);
        if (content != null) {
            connection.setDoOutput(true);
            // Unlike google-http-client, which sends a body of unknown length (-1) chunked, this
            // throws on -1.
            connection.setFixedLengthStreamingMode(content.a());
            connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
            OutputStream out = connection.getOutputStream();
            content.a(out);
            out.close();
        }
        int status = connection.getResponseCode();
        if (status / 100 != 2) {
            connection.disconnect();
            throw new IOException(status + " " + connection.getResponseMessage());
        }
        return new h(connection);
    }
}
