/*
 * At construction, checks through the shared connection manager that the service_leds binder is
 * available, and wraps it without keeping the interface. Unlike the business classes, it checks
 * only ensureConnected. A missing binder or a RemoteException is reported through postError rather
 * than thrown.
 */
package com.renletro.impl;

import android.os.IBinder;
import android.os.RemoteException;

import com.renletro.api.LedLightManager;
import com.renletro.led.LedlightServiceStub;
import com.renletro.remote.ServiceRegistry;

final class LedLightManagerImpl implements LedLightManager {

	private ServiceConnectionManager connectionManager = (ServiceConnectionManager) ServiceConnectionManager.getInstance();

	protected LedLightManagerImpl() {
		boolean ok = this.connectionManager.ensureConnected();
		if (ok) {
			ServiceRegistry holder = this.connectionManager.getService();
			try {
				IBinder bizBinder = holder.getServiceBinder("service_leds");
				if (bizBinder != null) {
					LedlightServiceStub.asInterface(bizBinder);
				} else {
					this.connectionManager.postError(String.format("不支持 %s能力！", "LedLightManager"));
				}
			} catch (RemoteException e) {
				e.printStackTrace();
				this.connectionManager.postError(e.getMessage());
			}
		}
	}

}
