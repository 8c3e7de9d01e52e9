/*
 * Returns the service instance itself, so a caller in the same process can call stop() on it
 * directly.
 */
package com.evberia.custinforegist.service;

import android.os.Binder;

/**
 * Hands the bound HeartbeatService to App.
 */
public class HeartbeatBinder extends Binder {
	private final HeartbeatService service;

	HeartbeatBinder(HeartbeatService service) {
		this.service = service;
	}

	public HeartbeatService getService() {
		return service;
	}
}
