/*
 * Binds to the remote business-provider service through the shared ServiceConnectionManager when
 * it is constructed. It registers a callback adapter under the app's package name so provider
 * events can reach this object. The main-looper handler that the adapter posts to is created only
 * after that registration succeeds, so events arriving before then are logged and dropped. Each
 * message this handler receives is only logged, and handleMessage returns false.
 */
package com.renletro.impl;

import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

final class BizProviderService implements Handler.Callback, com.renletro.api.BizProviderManager {

	Handler handler = null;
	
	private BizProviderCallbackAdapter callback;
	private com.renletro.bizprovider.BizProviderService bizProvider;
	private ServiceConnectionManager sdkManager;
	
	BizProviderService() {
		callback = new BizProviderCallbackAdapter(this);
		sdkManager = (ServiceConnectionManager) ServiceConnectionManager.getInstance();
		// When the WuiService connection is not ready, nothing is looked up, and bizProvider and
		// handler stay null.
		if (sdkManager.ensureConnected()) {
			com.renletro.wui.WuiService wuiManager = sdkManager.getService();
			try {
				IBinder iBinder = wuiManager.getService("service_biz_provider");
				if (iBinder != null) {
					bizProvider = com.renletro.bizprovider.BizProviderServiceStub.asInterface(iBinder);
					if(bizProvider != null){
						bizProvider.registerCallback(sdkManager.getPackageName(), callback);
						handler = null;
						handler = new Handler(Looper.getMainLooper(), this);
					}
				} else {
					sdkManager.postError(String.format("不支持 %s能力！", "ServiceManager"));
				}
			} catch (RemoteException e) {
				e.printStackTrace();
				sdkManager.postError(e.getMessage());
			}
		}
	}

	@Override
	public final boolean handleMessage(Message msg) {
		Log.e("ServiceManager", "缺少回调对象！");
		return false;
	}

}
