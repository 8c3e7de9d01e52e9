/*
 * Finishes the activity it was created with whenever a broadcast it is registered for arrives,
 * ignoring the intent's contents.
 */
package com.evberia.custinforegist.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ExitReceiver extends BroadcastReceiver {
	private BaseActivity activity;
	ExitReceiver(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		activity.finish();
	}
}
