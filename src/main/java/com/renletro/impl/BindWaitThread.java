/*
 * Polls the service registry once per second for up to 300 seconds, until its service_biz binder
 * is alive. It then hands the registry binder to onBizServiceBound. Each try writes the wrapped
 * registry straight into the manager's service field. If the manager's connectionState is not 2
 * when polling ends, a connection-failure error is posted.
 */
package com.renletro.impl;

import android.os.IBinder;
import android.os.RemoteException;

import com.renletro.remote.ServiceRegistryStub;

final class BindWaitThread extends Thread {

	private ServiceConnectionManager connectionManager;
	private IBinder binder;

	BindWaitThread(ServiceConnectionManager connectionManager, IBinder binder) {
		super();
		this.connectionManager = connectionManager;
		this.binder = binder;
	}

	@Override
	public final void run() {
		// The deadline is 300 × 1000 = 300000 ms, five minutes after the thread starts.
		long timeout = System.currentTimeMillis() + 300 * 1000;
		while (System.currentTimeMillis() < timeout) {
			this.connectionManager.service = ServiceRegistryStub.asInterface(this.binder);
			// pingBinder confirms that the registry process still answers before it is asked for
			// the service_biz binder.
			if (this.connectionManager.service != null && this.connectionManager.service.asBinder().pingBinder()) {
				try {
					IBinder bizBinder = this.connectionManager.service.getServiceBinder("service_biz");
					if (bizBinder != null && bizBinder.isBinderAlive() && bizBinder.pingBinder()) {
						this.connectionManager.onBizServiceBound(this.binder);
						break;
					}
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}

			try {
				Thread.sleep(1000);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
		}

		if (this.connectionManager.connectionState != 2) {
			this.connectionManager.postError("连接旺UI服务失败，请重启设备后重试，如果还不行则请联系技术支持！");
		}
	}
}
