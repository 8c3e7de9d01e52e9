/*
 * Runnable that, when run, calls startNfcRead on the PictureActivity given at construction.
 */
package com.evberia.custinforegist.activity.register;

final class PictureRunnable implements Runnable {
	private PictureActivity activity;

	PictureRunnable(PictureActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		this.activity.startNfcRead();
	}
}
