/*
 * Connects to the photograph service at construction and sets as its callback a PhotoSaveHandler
 * built with this instance. A main-looper Handler is created before setCallback runs. A missing
 * binder or a RemoteException is reported through postError.
 */
package com.renletro.impl;

import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;

import com.renletro.api.Photograph;
import com.renletro.photograph.PhotographService;
import com.renletro.photograph.PhotographServiceStub;
import com.renletro.remote.ServiceRegistry;

final class PhotographImpl implements Handler.Callback, Photograph {
	
	private ServiceConnectionManager connectionManager = (ServiceConnectionManager) ServiceConnectionManager.getInstance();

	private PhotographService photographService;

	Handler handler = null;

	private PhotoSaveHandler saveHandler = new PhotoSaveHandler(this);

	protected PhotographImpl() {
		boolean ok = this.connectionManager.ensureConnected();
		if (ok) {
			ServiceRegistry holder = this.connectionManager.getService();
			try {
				IBinder binder = holder.getServiceBinder("service_photograph");
				if (binder != null) {
					this.photographService = PhotographServiceStub.asInterface(binder);
					this.handler = null;
					this.handler = new Handler(Looper.getMainLooper(), this);
					this.photographService.setCallback(this.saveHandler);
				} else {
					this.connectionManager.postError(String.format("不支持 %s能力！", "Photograph"));
				}
			} catch (RemoteException e) {
				e.printStackTrace();
				this.connectionManager.postError(e.getMessage());
			}
		}
	}

	@Override
	public final boolean handleMessage(Message msg) {
		// Returning false lets the Handler's own handleMessage run for every message.
		return false;
	}

}
