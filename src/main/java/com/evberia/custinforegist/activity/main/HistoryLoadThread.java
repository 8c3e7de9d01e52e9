/*
 * Blocks on pageLock until HistoryHandler releases it after a result, then posts
 * HistoryPageRunnable to the UI thread, where list views may be touched.
 */
package com.evberia.custinforegist.activity.main;

/**
 * 等待请求完成后更新列表加载状态
 */
final class HistoryLoadThread extends Thread {
	QueryPhotoHistoryActivity activity;

	HistoryLoadThread(QueryPhotoHistoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		try {
			// 申请信号量
			activity.pageLock.acquire();

			// 主界面
			activity.runOnUiThread(new HistoryPageRunnable(this));

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
