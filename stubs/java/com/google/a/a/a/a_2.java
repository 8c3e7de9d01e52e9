/* Stand-in for the obfuscated google-http-client GenericUrl: the address a request goes to. */
package com.google.a.a.a;

public final class a_2 {
    private final String url;

    /**
     * Unlike GenericUrl, the text is kept unparsed, so a bad address fails only when sent.
     */
    public a_2(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return url;
    }
}
