/*
 * Runnable that runs the owner's onExecute and then recycles the Parcel it was handed.
 */
package com.renletro.dispatch;

import android.os.Parcel;

final class ResultTask implements Runnable {

	private final Parcel parcel;
	private CardTask owner;
	
	ResultTask(CardTask listener, Parcel parcel) {
		owner = listener;
		this.parcel = parcel;
	}

	@Override
	public final void run() {
		owner.onExecute();
		// After recycling, the Parcel passed to postResult must not be used again.
		this.parcel.recycle();
	}
}
