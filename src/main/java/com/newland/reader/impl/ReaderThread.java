package com.newland.reader.impl;

final class ReaderThread {
	boolean running = false;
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
	 * Waits only 30 ms for the sampling loop; the loop may still be running after this returns and
	 * ends on its next check of running.
	 */
	public final void stop() {
		try {
			if (running) {
				running = false;
				thread.join(30L);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
