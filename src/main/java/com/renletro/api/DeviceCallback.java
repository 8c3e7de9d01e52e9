/*
 * Passed to DeviceService.init; its single onReady method signals that the device is ready.
 */
package com.renletro.api;

public interface DeviceCallback {
	
	void onReady();

}
