package com.evberia.custinforegist.service;

import android.content.Context;
import android.os.Binder;

/**
 * A screen's binding to the download manager; the downloads themselves keep running after the
 * screen unbinds.
 */
public class DownloadBinder extends Binder {
	private Context context;

	DownloadBinder(Context context) {
		this.context = context;
	}

	/**
	 * Drops the screen's context so the binder no longer holds it after unbind; running downloads
	 * go on.
	 */
	void release() {
		context = null;
	}
}
