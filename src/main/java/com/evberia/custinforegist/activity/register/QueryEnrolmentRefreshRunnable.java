/*
 * Runs on the UI thread after a refresh: it calls onRefreshComplete on the record list and clears
 * the load-finished flag so later pages can load.
 */
package com.evberia.custinforegist.activity.register;

final class QueryEnrolmentRefreshRunnable implements Runnable
{
	private QueryEnrolmentRefreshThread thread;

	QueryEnrolmentRefreshRunnable(QueryEnrolmentRefreshThread thread)
	{
		this.thread = thread;
	}

	@Override
	public final void run()
	{
		thread.activity.recordListView.onRefreshComplete();
		thread.activity.recordListView.setLoadFinished(false);
	}
}
