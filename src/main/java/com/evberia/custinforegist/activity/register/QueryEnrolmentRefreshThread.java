/*
 * Background thread that waits on requestLock, which QueryEnrolmentHandler releases, then posts
 * the refresh completion to the UI thread.
 */
package com.evberia.custinforegist.activity.register;

final class QueryEnrolmentRefreshThread extends Thread
{
	QueryEnrolmentActivity activity;

	QueryEnrolmentRefreshThread(QueryEnrolmentActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void run()
	{
		try
		{
			activity.requestLock.acquire();
			activity.runOnUiThread(new QueryEnrolmentRefreshRunnable(this));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
