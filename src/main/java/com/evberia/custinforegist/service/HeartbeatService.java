/*
 * One Runnable reads the cell's lac and ci, queues a HeartBeatRequest with the agent's id and
 * password, then posts itself again after period. Binding sets period and restarts this chain;
 * unbinding or stop() removes it.
 */
package com.evberia.custinforegist.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.evberia.custinforegist.api.config.HeartBeatRequest;
import com.evberia.custinforegist.base.App;
import com.evberia.custinforegist.upload.DeviceInfo2;

/**
 * Sends HeartBeat every App.getHeartbeatTime() seconds while bound, until stop(). The beats are
 * timed on the main looper, so they follow the device clock.
 */
public class HeartbeatService extends Service {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private long period;
	private final Runnable beat = new Runnable() {
		@Override
		public void run() {
			String[] lac = new String[1];
			String[] ci = new String[1];
			DeviceInfo2.readCellInfo(lac, ci);
			App.getSpiceManager().a(new HeartBeatRequest(App.getAgentId(), App.getAgentPwd(), lac[0], ci[0]), null);
			handler.postDelayed(this, period);
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		// The setting is in seconds, so "30" gives 30000 ms; a value that is not a whole number
		// makes parseLong throw.
		period = Long.parseLong(App.getHeartbeatTime()) * 1000L;
		// Clearing first keeps a repeated bind from running two chains; the first beat comes one
		// period later, not at once.
		handler.removeCallbacks(beat);
		handler.postDelayed(beat, period);
		return new HeartbeatBinder(this);
	}

	@Override
	public boolean onUnbind(Intent intent) {
		stop();
		return false;
	}

	public void stop() {
		handler.removeCallbacks(beat);
	}
}
