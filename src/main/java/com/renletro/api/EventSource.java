/*
 * Publisher of integer event codes; listeners registered through addListener receive onEvent
 * calls.
 */
package com.renletro.api;

public interface EventSource {
	void addListener(EventListener listener);
}
