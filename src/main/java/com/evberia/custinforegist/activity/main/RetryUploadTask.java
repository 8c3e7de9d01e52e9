/*
 * Runnable that MainHandler posts with a 10000 ms delay on code "1"; it reruns the order state
 * query for the handler's activity.
 */
package com.evberia.custinforegist.activity.main;

final class RetryUploadTask implements Runnable {
	private MainHandler handler;

	RetryUploadTask(MainHandler mainhandler) {
		handler = mainhandler;
	}

	@Override
	public final void run() {
		LocaleTakePhotosAddAndIdsActivity.queryOrderState(handler.activity);
	}
}
