package com.evberia.custinforegist.service;

import com.evberia.custinforegist.CommonUtils;
import com.evberia.custinforegist.upload.UploadCallback;

/**
 * One package download: the address, the local file, the offset to resume from and the listener
 * that hears progress and failures. CommonUtils.downloadFile does the transfer.
 */
public class DownloadTask implements Runnable {
	private String url;
	private String savePath;
	private long breakPoint;
	private UploadCallback downloadListener;

	public void setUrl(String url) {
		this.url = url;
	}

	public void setSavePath(String savePath) {
		this.savePath = savePath;
	}

	public long getBreakPoint() {
		return breakPoint;
	}

	public void setBreakPoint(long breakPoint) {
		this.breakPoint = breakPoint;
	}

	public void setDownloadListener(UploadCallback downloadListener) {
		this.downloadListener = downloadListener;
	}

	@Override
	public void run() {
		// run reads the fields only once, when the task reaches the download thread, so every
		// setter must be called before DownloadServiceManager.start.
		CommonUtils.downloadFile(url, savePath, breakPoint, downloadListener);
	}
}
