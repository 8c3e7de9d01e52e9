/* Stand-in for the obfuscated google-http-client HttpContent: a request body with its length. */
package com.google.a.a.a;

import java.io.IOException;
import java.io.OutputStream;

public interface b_2 {
    long a() throws IOException;

    void a(OutputStream out) throws IOException;
}
