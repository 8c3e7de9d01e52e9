/*
 * Stand-in for the Sunrise SDK's trace-file helper (not served by any registry), written from
 * com.renletro.reader.FileUtil, whose release() writes nothing. This stand-in keeps no trace file,
 * so reset() has nothing to clear.
 */
package com.renletro.support;

public final class FileHelper {
    public static void reset() {
    }
}
