/*
 * Receives an upload's result text and its progress counts.
 */
package com.evberia.custinforegist.upload;

public interface UploadCallback {
  void onResult(String result);
  void onProgress(int percent, long totalCount, long current);
}
