/*
 * Connects to the authorize service through the shared ServiceConnectionManager when constructed
 * and routes its results onto the main thread. The constructor looks up the binder named
 * service_authorize, wraps it, creates a main-looper Handler and registers AuthorizationCallback.
 * That callback posts each result as message 0, which handleMessage receives. A missing binder or
 * a RemoteException is reported through postError instead of being thrown, so the instance can be
 * left without a service.
 */
package com.renletro.impl;

import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import com.renletro.api.AuthorizationManager;
import com.renletro.authorize.AuthorizeService;
import com.renletro.authorize.AuthorizeServiceStub;
import com.renletro.remote.ServiceRegistry;

final class AuthorizationManagerImpl implements Handler.Callback, AuthorizationManager {

	private ServiceConnectionManager connectionManager = (ServiceConnectionManager) ServiceConnectionManager.getInstance();

	private AuthorizeService authService;

	Handler handler = null;

	private AuthorizationCallback callback = new AuthorizationCallback(this);
	
	protected AuthorizationManagerImpl() {

		Log.i("AuthorizationManagerImp", "create AuthorizationManagerImp");
		boolean ok = this.connectionManager.ensureConnected();
		if (ok) {
			Log.i("AuthorizationManagerImp", "init AuthorizationManagerImp");

			ServiceRegistry holder = this.connectionManager.getService();
			try {
				IBinder binder = holder.getServiceBinder("service_authorize");
				if (binder != null) {
					this.authService = AuthorizeServiceStub.asInterface(binder);
					this.handler = null;

					// The handler is created before setCallback because the callback reads
					// owner.handler and drops results while it is null.
					this.handler = new Handler(Looper.getMainLooper(), this);
					this.authService.setCallback(this.callback);

				} else {
					this.connectionManager.postError(String.format("不支持 %s能力！", "AuthorizationManager"));
				}
			} catch (RemoteException e) {
				e.printStackTrace();
				this.connectionManager.postError(e.getMessage());
			}
		}
	}

	public final boolean handleMessage(Message message) {
		switch (message.what) {
		case 0: // 授权结果
			break;
		}

		return false;
	}

}
