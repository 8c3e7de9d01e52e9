/*
 * Static file helpers: reset forwards to FileHelper's static reset, release has an empty body, and
 * getSdCardPath reports the external storage root.
 */
package com.renletro.reader;

import android.os.Environment;

import com.renletro.support.FileHelper;

public final class FileUtil {
	
	private static FileHelper helper = new FileHelper();

    public static void reset() {
    	FileHelper.reset();
    }

    public static void release() {
    }

    /**
     * Returns null when external storage is not in the MEDIA_MOUNTED state, so callers must
     * null-check the path.
     */
    public static String getSdCardPath() {
        String sdcardPath = null;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
        	sdcardPath = Environment.getExternalStorageDirectory().toString();
        }
        return sdcardPath;
    }

}
