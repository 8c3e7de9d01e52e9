/*
 * During construction, looks up the service_beep binder through the shared connection manager and
 * wraps it in the beep service interface. If ensureConnected fails, the constructor does nothing.
 * A missing binder or a RemoteException is reported through postError, and nothing is thrown.
 */
package com.renletro.impl;

import android.os.IBinder;
import android.os.RemoteException;

import com.renletro.api.BeepManager;
import com.renletro.beep.BeepServiceStub;
import com.renletro.remote.ServiceRegistry;

final class BeepManagerImpl implements BeepManager {

	private ServiceConnectionManager connectionManager = (ServiceConnectionManager) ServiceConnectionManager.getInstance();

	protected BeepManagerImpl() {
		boolean ok = this.connectionManager.ensureConnected();
		if (ok) {
			ServiceRegistry holder = this.connectionManager.getService();
			try {
				IBinder bizBinder = holder.getServiceBinder("service_beep");
				if (bizBinder != null) {
					BeepServiceStub.asInterface(bizBinder);
				} else {
					this.connectionManager.postError(String.format("不支持 %s能力！", "BeepManager"));
				}
			} catch (RemoteException e) {
				e.printStackTrace();
				this.connectionManager.postError(e.getMessage());
			}
		}
	}

}
