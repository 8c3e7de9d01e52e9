/*
 * Device entry point: call init with a context and callback, then query the version, magnetic
 * reader or event channel.
 */
package com.renletro.api;

import android.content.Context;

public interface DeviceService {
	
	void init(Context context, DeviceCallback callback);
	
	String getVersion();
	
	MagneticReader getManager();
	
	ChannelEventSource getChannel();

}
