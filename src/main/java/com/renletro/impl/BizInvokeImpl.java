/*
 * Registers this app's package with the business-invoke service at construction and receives its
 * callbacks on the main thread. The constructor needs both ensureConnected and isConnected to be
 * true. It then wraps service_biz_invoke, creates the handler and registers BizInvokeCallback,
 * which posts messages 0 and 1 to handleMessage. Any exception during setup, not only a
 * RemoteException, is reported through postError.
 */
package com.renletro.impl;

import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.renletro.api.BizInvoke;
import com.renletro.bizinvoke.BizInvokeService;
import com.renletro.bizinvoke.BizInvokeServiceStub;
import com.renletro.remote.ServiceRegistry;

final class BizInvokeImpl implements Handler.Callback, BizInvoke {
	
	private ServiceConnectionManager connectionManager = (ServiceConnectionManager) ServiceConnectionManager.getInstance();

	private BizInvokeService invoker;
	
	Handler handler = null;
	private BizInvokeCallback callback = new BizInvokeCallback(this);
	
	protected BizInvokeImpl() {
		boolean ok = this.connectionManager.ensureConnected();
		if (ok && this.connectionManager.isConnected()) {
			ServiceRegistry holder = this.connectionManager.getService();
			try {
				IBinder bizBinder = holder.getServiceBinder("service_biz_invoke");
				if (bizBinder != null) {
					this.invoker = BizInvokeServiceStub.asInterface(bizBinder);
					// The handler is created before register, so callbacks arriving right after
					// registration find a handler.
					this.handler = new Handler(Looper.getMainLooper(), this);
					this.invoker.register(this.connectionManager.getPackageName(), this.callback);
				} else {
					this.connectionManager.postError(String.format("不支持 %s能力！", "BizServiceInvoker"));
				}
			} catch (Exception e) {
				e.printStackTrace();
				this.connectionManager.postError(e.getMessage());
			}
		}
	}
	
	@Override
	public final boolean handleMessage(Message msg) {
		if (msg != null) {
			if (msg.obj != null) {
				switch (msg.what) {
				case 0: //业务对象
					@SuppressWarnings("unused")
					Object data = msg.obj;

					break;
				case 1: //异常抛出
					@SuppressWarnings("unused")
					boolean code = ((Boolean) ((Object[]) msg.obj)[0]).booleanValue();
					
					break;
				}
			}
		}
		return false;
	}

}
