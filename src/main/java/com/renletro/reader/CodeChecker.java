/*
 * Lets a caller decide whether a given integer code is permitted.
 */
package com.renletro.reader;

public interface CodeChecker {
    boolean isAllowed(int code);
}
