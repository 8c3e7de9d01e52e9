package com.evberia.custinforegist.service;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs DownloadTasks one after another on a background thread, so two requests for the same
 * package never write the file at the same time.
 */
public final class DownloadServiceManager {
	/**
	 * A single thread runs tasks in the order they were started; a task that blocks delays every
	 * task queued after it.
	 */
	private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "download");
			// A daemon thread, so queued downloads never keep the process from ending.
			thread.setDaemon(true);
			return thread;
		}
	});

	private DownloadServiceManager() {
	}

	public static void start(DownloadTask task) {
		EXECUTOR.execute(task);
	}

	public static DownloadBinder bind(Context context) {
		return new DownloadBinder(context);
	}

	public static void unbind(DownloadBinder binder) {
		if (binder != null) {
			binder.release();
		}
	}
}
