/*
 * Stops the activity's Bluetooth search and shows a toast if no device was found, which is decided
 * by deviceList being empty. The byte constructor argument is never read.
 */
package com.evberia.custinforegist.activity.login;

import com.evberia.custinforegist.base.App;

/**
 * 检查是否有蓝牙设备
 */
final class NoDeviceCheckTask implements Runnable {
	private ChooseReadMethodActivity activity;

	private NoDeviceCheckTask(ChooseReadMethodActivity activity) {
		this.activity = activity;
	}

	NoDeviceCheckTask(ChooseReadMethodActivity activity, byte flag) {
		this(activity);
	}

	@Override
	public void run() {
		activity.bluetoothManager.stopSearch();
		if (activity.deviceList.size() == 0) {
			App.showToast("未找到蓝牙设备，请检查蓝牙设备");
		}
	}
}
