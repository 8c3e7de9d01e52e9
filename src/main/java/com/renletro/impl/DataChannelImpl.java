/*
 * Registers this package with the service_biz data service and receives pushed JSON on the main
 * thread. DataChannelCallback decodes each payload and posts it as message 2. handleMessage also
 * accepts messages 0 and 1 carrying Object arrays and logs an error when the array is missing.
 * Setup errors are reported through postError.
 */
package com.renletro.impl;

import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import com.renletro.api.DataChannel;
import com.renletro.remote.DataService;
import com.renletro.remote.DataServiceStub;
import com.renletro.remote.ServiceRegistry;

final class DataChannelImpl implements Handler.Callback, DataChannel {
	
	private ServiceConnectionManager connectionManager = (ServiceConnectionManager) ServiceConnectionManager.getInstance();

	private DataService channel;
	Handler handler = null;
	private boolean bound = false;

	protected DataChannelImpl() {
		boolean ok = this.connectionManager.ensureConnected();
		if (ok && this.connectionManager.isConnected()) {
			// In a new instance bound is always false, so this check always passes inside the
			// constructor.
			if (!bound) {
				ServiceRegistry holder = this.connectionManager.getService();
				try {
					IBinder binder = holder.getServiceBinder("service_biz");
					if (binder != null) {
						this.channel = DataServiceStub.asInterface(binder);
						// The handler is created only after register returns, so onData calls that
						// arrive in between are dropped by DataChannelCallback.
						this.channel.register(this.connectionManager.getPackageName(), new DataChannelCallback(this));
						this.bound = true;
						this.handler = null;
						this.handler = new Handler(Looper.getMainLooper(), this);
					} else {
						this.connectionManager.postError(String.format("不支持 %s能力！", "DataChannel"));
					}
				} catch (RemoteException e) {
					e.printStackTrace();
					this.connectionManager.postError(e.getMessage());
				}
			}
		}
	}

	@Override
	public final boolean handleMessage(Message msg) {
		Object[] array = null;
		switch (msg.what) {
		case 0:
			array = (Object[]) msg.obj;
			if (array == null) {
				Log.e("Weipos", "缺少回调类和结果！");
			}
			// Clearing obj after the read means the message no longer holds the array.
			msg.obj = null;
			break;
		case 1:
			array = (Object[]) msg.obj;
			if (array == null) {
				Log.e("Weipos", "缺少回调类和结果！");
			}
			break;
		case 2:
			@SuppressWarnings("unused")
			Object json = msg.obj;
			break;
		}
		return false;
	}

}
