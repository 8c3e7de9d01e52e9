/*
 * Retry step posted by ServiceConnectionManager.init. It reruns init with the stored context and
 * listener, but only while the state is still idle.
 */
package com.renletro.impl;

final class ReconnectTask implements Runnable {

	private ServiceConnectionManager sdkManager;
	
	ReconnectTask(ServiceConnectionManager sdkManager) {
		this.sdkManager = sdkManager;
	}

	@Override
	public final void run() {
		if (sdkManager.connectionState == 0)
			sdkManager.init(sdkManager.context, sdkManager.listener);
	}

}
