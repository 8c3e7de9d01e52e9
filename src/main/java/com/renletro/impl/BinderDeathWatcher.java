/*
 * Death recipient for the bound binder: when it dies, the manager's connection is cleared through
 * onServiceLost, and binding starts again with the stored context and listener.
 */
package com.renletro.impl;

import android.os.IBinder;
import android.util.Log;

final class BinderDeathWatcher implements IBinder.DeathRecipient {

	private ServiceConnectionManager connectionManager;

	BinderDeathWatcher(ServiceConnectionManager connectionManager) {
		super();
		this.connectionManager = connectionManager;
	}

	@Override
	public final void binderDied() {
		Log.e("Weipos_SDK", "binderDied!restart bind Service!");

		// 服务被杀死，尝试重连
		this.connectionManager.onServiceLost();
		this.connectionManager.bind(this.connectionManager.context, this.connectionManager.listener);
	}
}
