/*
 * When the remote binder dies, releases everything held by the client's observer stub and then
 * drops all pending listeners from ListenerRegistry.
 */
package com.renletro.remote;

import android.os.IBinder;

/**
 * Binder死亡监听
 */
final class BinderDeathWatcher implements IBinder.DeathRecipient {

	private MasterClient client;

	BinderDeathWatcher(MasterClient client) {
		this.client = client;
	}
	
	@Override
	public final void binderDied() {
		ObserverStub stub = client.observerStub;
		stub.releaseAll();
		ListenerRegistry.clearPending();
	}
}
