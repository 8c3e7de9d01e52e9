/*
 * At construction, checks through the shared connection manager that the service_biz_invoke binder
 * exists, and wraps it without keeping the interface. Both ensureConnected and isConnected must be
 * true. A missing binder or a RemoteException goes to postError.
 */
package com.renletro.impl;

import android.os.IBinder;
import android.os.RemoteException;

import com.renletro.api.BizProvider;
import com.renletro.bizinvoke.BizInvokeServiceStub;
import com.renletro.remote.ServiceRegistry;

final class BizProviderImpl implements BizProvider {

	private ServiceConnectionManager connectionManager = (ServiceConnectionManager) ServiceConnectionManager.getInstance();

	protected BizProviderImpl() {
		boolean ok = this.connectionManager.ensureConnected();
		// If either check fails, nothing is looked up and no error is posted here.
		if (ok && this.connectionManager.isConnected()) {
			ServiceRegistry holder = this.connectionManager.getService();
			try {
				IBinder bizBinder = holder.getServiceBinder("service_biz_invoke");
				if (bizBinder != null) {
					BizInvokeServiceStub.asInterface(bizBinder);
				} else {
					this.connectionManager.postError(String.format("不支持 %s能力！", "BizServiceProvder"));
				}
			} catch (RemoteException e) {
				e.printStackTrace();
				this.connectionManager.postError(e.getMessage());
			}
		}
	}
}
