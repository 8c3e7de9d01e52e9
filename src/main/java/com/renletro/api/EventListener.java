/*
 * Receives integer event codes from an EventSource it was added to.
 */
package com.renletro.api;

public interface EventListener {
	void onEvent(int eventCode);
}
