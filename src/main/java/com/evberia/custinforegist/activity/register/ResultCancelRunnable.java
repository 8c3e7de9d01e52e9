/*
 * Finishes ResultActivity with result code 6 and an empty Intent, so the caller receives code 6
 * with no extras.
 */
package com.evberia.custinforegist.activity.register;

import android.content.Intent;

final class ResultCancelRunnable implements Runnable
{
	private ResultActivity activity;

	ResultCancelRunnable(ResultActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void run()
	{
		Intent iss = new Intent();
		activity.setResult(6, iss);
		activity.finish();
	}
}
