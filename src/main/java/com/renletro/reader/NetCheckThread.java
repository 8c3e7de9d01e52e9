/*
 * Background thread that keeps ReaderManagerService's server list fresh until the service sets
 * initialLoad. Each pass needs network access. It reads the last update time from private
 * preferences and calls fetchServerList when the list is stale, null or empty. It then waits on
 * the service's shared lock for up to thirty minutes, and a notifyAll on that lock wakes it early.
 */
package com.renletro.reader;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

final class NetCheckThread extends Thread {

	private ReaderManagerService service;
	private long lastUpdateTime = 0;

	public NetCheckThread(final ReaderManagerService service) {
		super();
		this.service = service;
		this.setName("BACKGROUND-NET-CHACK-THREAD");
	}

	@Override
	public final void run() {
		try {
			Log.e(ReaderManagerService.logTag, "进入管控线程");
            FileUtil.release();

        // initialLoad is checked only at the top of each pass, so the loop ends after the current
        // wait returns.
        while (!this.service.initialLoad) {
				if (!ReaderManagerService.isNetworkAvailable(ReaderManagerService.appContext)) {
					continue;
				}

				final SharedPreferences pref = ReaderManagerService.appContext.getSharedPreferences("READERMANAGER_SERVER_LIST",
						Context.MODE_PRIVATE);

				lastUpdateTime = pref.getLong("UPDATE_TIME", 0);
				// The absolute difference means a stored time in the future still counts as
				// elapsed distance. updateInterval is compared against this millisecond value, so
				// it is in milliseconds.
				final long intervalTime = Math.abs(System.currentTimeMillis() - lastUpdateTime);
				Log.i(ReaderManagerService.logTag, "lastUpdateListTime:" + lastUpdateTime);

				// A missing or empty list forces a fetch even when the interval has not passed.
				if (intervalTime > this.service.updateInterval || this.service.serverList == null || this.service.serverList.size() == 0) {
					Log.i(ReaderManagerService.logTag, "update_list");
					this.service.fetchServerList();
				}

				try {
					synchronized (this.service.lock) {
						// 1,800,000 ms is 30 minutes; an interrupt is printed and the loop simply
						// continues.
						this.service.lock.wait(1800000);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
