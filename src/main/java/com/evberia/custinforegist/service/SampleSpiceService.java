package com.evberia.custinforegist.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The request service that App's SpiceManager starts; requests run on the manager's worker.
 */
public class SampleSpiceService extends Service {
	@Override
	public IBinder onBind(Intent intent) {
		// Returns null, so binding to this service gives no interface.
		return null;
	}
}
