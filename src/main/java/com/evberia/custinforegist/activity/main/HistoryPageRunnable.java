/*
 * Flags the list as fully loaded when a ten-item page starting at pageStart reaches past
 * totalCount. For example, pageStart 20 finishes with a total of 25 but not with a total of 30.
 */
package com.evberia.custinforegist.activity.main;

final class HistoryPageRunnable implements Runnable {
	private HistoryLoadThread worker;

	HistoryPageRunnable(HistoryLoadThread worker) {
		this.worker = worker;
	}

	@Override
	public final void run() {
		// 已到最后一页时标记无更多数据
		if (worker.activity.pageStart + 10 > worker.activity.totalCount) {
			worker.activity.photoListView.setLoadFinished(true);
		} else {
			worker.activity.photoListView.setLoadFinished(false);
		}
	}
}
