package com.evberia.custinforegist.activity.main;

/**
 * Posted with a delay by the handler; repeats the whole photo upload on the main thread.
 */
final class RetryUploadTask2 implements java.lang.Runnable {
	private LocalTakePhotosHandler handler;

	RetryUploadTask2(LocalTakePhotosHandler localTakePhotosHandler) {
		handler = localTakePhotosHandler;
	}

	@Override
	public final void run() {
		// 重新上传
		handler.activity.uploadPhotos();
	}
}
