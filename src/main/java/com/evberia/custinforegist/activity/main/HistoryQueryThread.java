/*
 * Waits on pageLock until HistoryHandler releases it, then runs HistoryRefreshRunnable on the UI
 * thread; an interrupt while waiting is only printed.
 */
package com.evberia.custinforegist.activity.main;

/**
 * 等待请求完成后刷新列表状态
 */
final class HistoryQueryThread extends Thread {
	QueryPhotoHistoryActivity activity;

	HistoryQueryThread(QueryPhotoHistoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		try {
			// 申请信号量
			activity.pageLock.acquire();

			// 主界面
			activity.runOnUiThread(new HistoryRefreshRunnable(this));

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
