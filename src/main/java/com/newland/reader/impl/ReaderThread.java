package com.newland.reader.impl;

final class ReaderThread {
	volatile boolean running = false;
	boolean decoding = false;
	ReaderCallback frameDecoder = null;
	AudioInput audioInput;
	private Thread thread;

	public ReaderThread(final ReaderCallback callback, final AudioInput audioInput) {
		this.audioInput = audioInput;
		frameDecoder = callback;
	}

	/**
	 * A new sampling thread is started only when none is running, so repeated calls are ignored.
	 */
	public final void start() {
		if (!running) {
			running = true;
			decoding = false;
			thread = new Thread(new SampleLoop(this));
			thread.start();
		}
	}

	/**
	 * Waits for the sampling loop to end, unless called from the loop itself, so a later start()
	 * never runs beside an old loop.
	 */
	public final void stop() {
		try {
			if (running) {
				running = false;
				if (thread != Thread.currentThread()) {
					thread.join();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
