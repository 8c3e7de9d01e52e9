/*
 * Stand-in for the server framework's string helper (not in the tree), written from its callers
 * ToString, PropertyUtil, ResourceConfig and AppHelperTest: only the members they call.
 */
package com.renletro.foundation.utils;

import java.util.UUID;

public class StringUtil {

    /** True for null or an empty string. */
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /** The decimal integer in s, or null when s is not one. */
    public static Integer toInteger(String s) {
        if (s == null) {
            return null;
        }
        try {
            return Integer.valueOf(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** A new random 32-hex-digit identifier. */
    public static String generate() {
        return UUID.randomUUID().toString().replace("-", "").toUpperCase();
    }
}
