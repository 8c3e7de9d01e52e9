/* Stand-in for the obfuscated google-http-client HttpResponse: g() reads the body as text. */
package com.google.a.a.a;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

public final class h {
    private final HttpURLConnection connection;

    h(HttpURLConnection connection) {
        this.connection = connection;
    }

    public String g() throws IOException {
        InputStream in = connection.getInputStream();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
            connection.disconnect();
        }
    }
}
