/*
 * Checks the WuiService connection at construction and looks up the remote scan service, reporting
 * a missing service or a RemoteException through postError. The main-looper handler that
 * ScannerCallbackAdapter posts to is created only when the service binder exists. Messages it
 * receives are not acted on.
 */
package com.renletro.impl;

import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;

/**
 * 
 *扫描服务
 */

final class ScannerService implements  Handler.Callback,com.renletro.api.Scanner {

	Handler handler = null;

	private ServiceConnectionManager sdkManager = null;

	protected ScannerService() {
		new ScannerCallbackAdapter(this);
		sdkManager = (ServiceConnectionManager) ServiceConnectionManager.getInstance();

		if (sdkManager.ensureConnected()) {
			com.renletro.wui.WuiService wuiService = sdkManager.getService();
			try {
				IBinder mBinder = wuiService.getService("service_scan");
				if(mBinder != null){
					com.renletro.scanner.RemoteScannerStub.asInterface(mBinder);
					handler = null;
					handler = new Handler(Looper.getMainLooper(), this);
				} else {
					sdkManager.postError(String.format("不支持 %s能力！", "Scanner"));
				}
			} catch (RemoteException e) {
				e.printStackTrace();
				sdkManager.postError(e.getMessage());
			}
		}
	}

	@Override
	public final boolean handleMessage(Message msg) {
		return false;
	}
}
