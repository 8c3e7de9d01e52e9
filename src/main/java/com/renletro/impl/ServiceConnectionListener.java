/*
 * Android ServiceConnection that passes binding events to the manager's static helpers. A
 * connection hands the binder to connectService, and a disconnection calls resetConnection.
 */
package com.renletro.impl;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

final class ServiceConnectionListener implements ServiceConnection {

	private ServiceConnectionManager connectionManager;

	ServiceConnectionListener(ServiceConnectionManager connectionManager) {
		this.connectionManager = connectionManager;
	}

	public final void onServiceConnected(ComponentName name, IBinder service) {
		Log.d("Weipos_SDK", "onServiceConnected:" + service);
		// Android calls onServiceConnected on the main thread, so connectService receives the
		// registry binder there, unchanged.
		ServiceConnectionManager.connectService(this.connectionManager, service);
	}

	public final void onServiceDisconnected(ComponentName name) {
		Log.d("Weipos_SDK", "onServiceDisconnected:" + name);
		// Only resets the manager to IDLE; rebinding after the binder dies is done by BinderDeathWatcher.
		ServiceConnectionManager.resetConnection(this.connectionManager);
	}
}
