/*
 * Background thread that waits on requestLock, which QueryEnrolmentHandler releases, then posts
 * the load-more check to the UI thread.
 */
package com.evberia.custinforegist.activity.register;

final class QueryEnrolmentLoadMoreThread extends Thread
{	
	QueryEnrolmentActivity activity;

	QueryEnrolmentLoadMoreThread(QueryEnrolmentActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void run()
	{
		try
		{
			activity.requestLock.acquire();
			activity.runOnUiThread(new QueryEnrolmentLoadMoreRunnable(this));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
