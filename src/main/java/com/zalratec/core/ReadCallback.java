/*
 * Receives a read's outcome; the channel is null when a read fails before starting.
 */
package com.zalratec.core;

public interface ReadCallback {

	void onResult(CardChannel channel, CardError error);
	
}
