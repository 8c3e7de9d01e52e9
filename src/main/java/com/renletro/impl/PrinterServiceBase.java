/*
 * Holds the binding logic shared by printer capabilities, with each subclass supplying only the
 * service name to look up. The constructor finds that service through the shared
 * ServiceConnectionManager and registers the app's package name. setListener rebinds when the
 * binder is gone and installs the callback adapter. Results then pass through postResult onto the
 * main looper and reach the listener as a result code.
 */
package com.renletro.impl;

import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;

abstract class PrinterServiceBase implements Handler.Callback, com.renletro.api.PrinterBase {

	private com.renletro.printer.RemotePrinter service;
	private com.renletro.api.PrintListener listener;
	private Handler handler = null;
	private ServiceConnectionManager sdkManager;
	private PrinterCallbackAdapter callbackStub;
	
	protected PrinterServiceBase() {
		callbackStub = new PrinterCallbackAdapter(this);
		sdkManager = (ServiceConnectionManager) ServiceConnectionManager.getInstance();
		if (sdkManager.ensureConnected())
			bindPrinterService();
	}
	
	abstract String getServiceName();
	
	private void bindPrinterService() {
		com.renletro.wui.WuiService wuiService = sdkManager.getService();
		try {
			IBinder iBinder = wuiService.getService(getServiceName());
			if(iBinder != null){
				service = com.renletro.printer.RemotePrinterStub.asInterface(iBinder);
				if(service != null)
					service.register(sdkManager.getPackageName());
				handler = null;
				handler = new Handler(Looper.getMainLooper(), this);
			} else {
				sdkManager.postError(String.format("不支持 %s能力！", "Printer"));
			}
		} catch (RemoteException e) {
			e.printStackTrace();
			sdkManager.postError(e.getMessage());
		}
	}
	
	final void postResult(int code, String result) {
		if (handler != null) {
			Message message = handler.obtainMessage();
			message.arg1 = code;
			message.obj = result;
			handler.sendMessage(message);
		}
	}
	
	@Override
	public final void setListener(com.renletro.api.PrintListener listener) {
		this.listener = listener;
		if (sdkManager.ensureConnected()) {
			// A null, dead or unresponsive binder triggers a fresh lookup. service is cleared
			// first so that a failed rebind leaves it null rather than stale.
			if (service == null || !service.asBinder().isBinderAlive() || !service.asBinder().pingBinder()) {
				// 打印服务不存在或已失效时重新绑定
				service = null;
				bindPrinterService();
				if (service == null)
					ServiceConnectionManager.logMissingService(this.getClass().getName());
			}
		}
			
		if (service != null) {
			try {
				// The callback is installed only here, so results arrive only after setListener
				// has been called at least once on a bound service.
				service.setCallback(callbackStub);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		if(listener != null){
			int code = msg.arg1;
			Object result = msg.obj;
			// Only the code reaches the listener. The result text in obj is not passed on.
			listener.onResult(code);
		}
		return false;
	}

}
