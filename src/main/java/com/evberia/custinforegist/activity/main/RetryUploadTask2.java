package com.evberia.custinforegist.activity.main;

/**
 * Posted with a delay by the handler; repeats the order state query on the main thread.
 */
final class RetryUploadTask2 implements java.lang.Runnable {
	private LocalTakePhotosHandler handler;

	RetryUploadTask2(LocalTakePhotosHandler localTakePhotosHandler) {
		handler = localTakePhotosHandler;
	}

	@Override
	public final void run() {
		// 重新查询
		LocalTakePhotosAddActivity.queryFaceCheckState(handler.activity);
	}
}
