/*
 * Stand-in for the Kaer SDK's trace-file helper (not served by any registry), written from
 * OtgReadClient: each line is appended to kaer_sdk.log in the process's temporary directory (the
 * app's cache directory on Android).
 */
package com.cyrelio.sdk.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public final class FileUtils {
    private FileUtils() {
    }

    public static synchronized void writeFile(String line) {
        File file = new File(System.getProperty("java.io.tmpdir"), "kaer_sdk.log");
        try (OutputStream out = new FileOutputStream(file, true)) {
            out.write((line + "\n").getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            LogUtils.w("writeFile: " + e);
        }
    }
}
