/*
 * Looks up the remote PSAM service once at construction through the shared
 * ServiceConnectionManager and registers the app's package name with it. An absent service or a
 * RemoteException is reported through postError rather than thrown. Nothing is looked up if the
 * WuiService connection is not ready.
 */
package com.renletro.impl;

import android.os.IBinder;
import android.os.RemoteException;

/**
 * PSAM能力服务。
 */
final class PsamServiceHolder implements com.renletro.api.PsamManager {
	
	private ServiceConnectionManager sdkManager;
	private com.renletro.sam.SamService psamService;
	
	PsamServiceHolder() {
		sdkManager = (ServiceConnectionManager) ServiceConnectionManager.getInstance();
		if (sdkManager.ensureConnected()) {
			com.renletro.wui.WuiService wuiManager = sdkManager.getService();
			try {
				IBinder mBinder = wuiManager.getService("service_psam");
				if(mBinder != null){
					psamService = com.renletro.sam.SamServiceStub.asInterface(mBinder);
					psamService.register(sdkManager.getPackageName());
				} else {
					sdkManager.postError(String.format("不支持 %s能力！", "PsamManager"));
				}
			} catch (RemoteException e) {
				e.printStackTrace();
				sdkManager.postError(e.getMessage());
			}
		}
	}
}
