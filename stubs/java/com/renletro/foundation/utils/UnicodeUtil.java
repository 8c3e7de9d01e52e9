/*
 * Stand-in for the server framework's Unicode escaper (not in the tree), written from its caller
 * HtmlUtil.main: new UnicodeUtil(text).encode().
 */
package com.renletro.foundation.utils;

public class UnicodeUtil {
    private final String text;

    public UnicodeUtil(String text) {
        this.text = text;
    }

    /** The text with every non-ASCII character written as a \\uXXXX escape. */
    public String encode() {
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            if (ch < 128) {
                sb.append(ch);
            } else {
                sb.append(String.format("\\u%04x", (int) ch));
            }
        }
        return sb.toString();
    }
}
