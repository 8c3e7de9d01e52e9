/*
 * Base for card callbacks run by posting Runnables to a Handler: start queues a CompletionTask
 * that calls onComplete, and postResult queues a ResultTask that calls onExecute and then recycles
 * the given Parcel.
 */
package com.renletro.dispatch;

import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;

public abstract class CardTask {
	private static Handler mainHandler = new Handler(Looper.getMainLooper());
	private Handler workHandler = null;

	public CardTask() {
		this(Looper.getMainLooper());
	}

	private CardTask(Looper looper) {
		if (looper != Looper.getMainLooper()) {
			this.workHandler = new Handler(looper);
		}
	}
	
	private void postTask(Runnable r) {
	    // workHandler stays null unless the private constructor gets a non-main Looper, so tasks
	    // fall back to the main thread's queue.
	    Handler handler = workHandler == null ? mainHandler : workHandler;
	    handler.post(r);
    }
	
	public abstract int getResultCode();
	public abstract void onComplete();
	protected abstract void onExecute();
	
	public static void warmUp() {
		
	}

	public final void start() {
		postTask(new CompletionTask(this));
	}
	
	public final void postResult(Parcel parcel) {
	    postTask(new ResultTask(this, parcel));
    }
}
