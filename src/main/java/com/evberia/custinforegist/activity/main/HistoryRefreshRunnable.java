/*
 * Runs on the UI thread after a query result: calls onRefreshComplete on the list and clears the
 * load-finished flag that HistoryPageRunnable may have set.
 */
package com.evberia.custinforegist.activity.main;

final class HistoryRefreshRunnable implements Runnable {
	private HistoryQueryThread worker;

	HistoryRefreshRunnable(HistoryQueryThread worker) {
		this.worker = worker;
	}

	@Override
	public final void run() {
		worker.activity.photoListView.onRefreshComplete();
		worker.activity.photoListView.setLoadFinished(false);
	}
}
