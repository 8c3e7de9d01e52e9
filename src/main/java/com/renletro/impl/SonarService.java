/*
 * Checks the WuiService connection at construction and looks up the remote sonar service,
 * reporting an absent service or a RemoteException through postError. The main-looper handler read
 * by SonarCallbackAdapter is created only when the binder is found. Messages it receives are not
 * acted on.
 */
package com.renletro.impl;

import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;

/**
 * 
 *声纳相关功能实现服务
 */
final class SonarService implements Handler.Callback, com.renletro.api.Sonar {

	Handler handler = null;

	private ServiceConnectionManager sdkManager;
	
	protected SonarService() {		
		new SonarCallbackAdapter(this);
		sdkManager = (ServiceConnectionManager) ServiceConnectionManager.getInstance();

		if (sdkManager.ensureConnected()) {
			com.renletro.wui.WuiService wuiService = sdkManager.getService();
			try {
				IBinder mBinder = wuiService.getService("service_sonar");
				if(mBinder != null){
					com.renletro.sonar.RemoteSonarStub.asInterface(mBinder);
					handler = null;
					handler = new Handler(Looper.getMainLooper(), this);
				} else {
					sdkManager.postError(String.format("不支持 %s能力！", "Sonar"));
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
