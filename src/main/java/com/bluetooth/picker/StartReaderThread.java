/*
 * Calls the wrapped reader's readCard on its own thread.
 */
package com.bluetooth.picker;

final class StartReaderThread extends Thread {
	private SunriseReaderWrapper owner;

	StartReaderThread(SunriseReaderWrapper who) {
		owner = who;
	}

	public final void run() {
		owner.reader.readCard();
	}
}
