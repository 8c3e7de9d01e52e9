package com.evberia.custinforegist.upload;

import android.os.SystemClock;

/**
 * A throttle to prevent rapid repeat.
 * Typically used for button or menu click, to prevent it do request repeatly.
 * 
 */
public final class ClickThrottle {
	/** Last request time. */
	private static long lastTime = 0;
	
	/** Interval. */
	private static long intervalMs = 1000;
	
	/** Last key. */
	private static int lastKey = -1;
	
	/** Start time of the current run of repeats. */
	private static long burstStart = 0;

	/**
	 * Default click throttle.
	 * Default key = -1; interval = 1000ms
	 * @return true, if successful
	 * @see #isRapidRepeat(int, long)
	 */
	public static boolean checkRapidRepeat() {
		return isRapidRepeat(-1, intervalMs);
	}

	/**
	 * Click throttle.<br>
	 * A request with the same key as the last one within the interval, or with another key
	 * within a third of the interval, is a rapid repeat.
	 * Otherwise its time and key are recorded as the last request.
	 * 
	 * @param key request key
	 * @param interval interval in ms
	 * @return true, if the request is a rapid repeat
	 */
	public static boolean isRapidRepeat(int key, long interval) {
		boolean rapidRepeat = false;
		long time = SystemClock.elapsedRealtime();
		long vs = Math.abs(time - lastTime);
		// A different key counts as a repeat only within a third of the interval, for example 333
		// ms of the default 1000 ms.
		if (lastKey != key && lastTime > 0 && vs < interval / 3) {
			if (time - burstStart > 1800) burstStart = time;
			// A rejected request still moves lastTime, so steady fast clicks stay rejected until a
			// full gap passes.
			lastTime = time;
			rapidRepeat = true;
		} else if (lastKey == key && lastTime > 0 && vs < interval) {
			if (time - burstStart > 1800) burstStart = time;
			lastTime = time;
			rapidRepeat = true;
		} else {
			lastTime = time;
			// lastKey changes only on an accepted request.
			lastKey = key;
			rapidRepeat = false;
			return rapidRepeat;
		}
		return rapidRepeat;
	}
}
