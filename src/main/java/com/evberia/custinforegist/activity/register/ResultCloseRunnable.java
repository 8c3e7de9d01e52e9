/*
 * Finishes ResultActivity. If saveSuccess is set, it returns result code 4 with savedLength1 under
 * the "length" extra; otherwise it returns code 5 with an empty Intent.
 */
package com.evberia.custinforegist.activity.register;

import android.content.Intent;

final class ResultCloseRunnable implements Runnable
{
	private ResultActivity activity;

	ResultCloseRunnable(ResultActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void run()
	{
		if (activity.saveSuccess)
		{
			Intent intent = new Intent();
			// The "length" extra exists only with code 4, so callers should read it only for that
			// code.
			intent.putExtra("length", activity.savedLength1);
			activity.setResult(4, intent);
			activity.finish();
		}
		else
		{
			Intent iss = new Intent();
			activity.setResult(5, iss);
			activity.finish();
		}
	}
}
