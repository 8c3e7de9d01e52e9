package com.evberia.custinforegist.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.evberia.custinforegist.api.config.HeartBeatRequest;
import com.evberia.custinforegist.base.App;
import com.evberia.custinforegist.upload.DeviceInfo2;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Sends HeartBeat every App.getHeartbeatTime() seconds while bound, until stop().
 */
public class HeartbeatService extends Service {
	private Timer timer;

	@Override
	public IBinder onBind(Intent intent) {
		long period = Long.parseLong(App.getHeartbeatTime()) * 1000L;
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				String[] lac = new String[1];
				String[] ci = new String[1];
				DeviceInfo2.readCellInfo(lac, ci);
				App.getSpiceManager().a(new HeartBeatRequest(App.getAgentId(), App.getAgentPwd(), lac[0], ci[0]), null);
			}
		}, period, period);
		return new HeartbeatBinder(this);
	}

	@Override
	public boolean onUnbind(Intent intent) {
		stop();
		return false;
	}

	public void stop() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}
}
