/*
 * Builds the download folder path once at class load, as the external storage root plus
 * "/IdCard/download/".
 */
package com.evberia.custinforegist.base;

import android.os.Environment;

public final class AppPaths
{
  private static final String baseDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/IdCard";
  public static final String downloadDir;

  static
  {
    downloadDir = baseDir + "/download/";
  }
}
