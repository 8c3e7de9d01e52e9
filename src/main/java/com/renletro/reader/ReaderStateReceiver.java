/*
 * Handles a broadcast by waking one thread waiting on the service's lock, but only when
 * ReaderManagerService reports the network available.
 */
package com.renletro.reader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ReaderStateReceiver extends BroadcastReceiver {

	ReaderStateReceiver(ReaderManagerService service) {
		this.service = service;
	}

	private ReaderManagerService service;

	@Override
	public final void onReceive(Context context, Intent intent) {
		// Exceptions from the network check or notify are swallowed.
		if (context == null) {
			return;
		}
		try {
			if (ReaderManagerService.isNetworkAvailable(context)) {
				synchronized (service.lock) {
					service.lock.notify();
				}
			}
		} catch (Exception exception) {
			// failures while handling the broadcast are ignored
		}
	}
}
