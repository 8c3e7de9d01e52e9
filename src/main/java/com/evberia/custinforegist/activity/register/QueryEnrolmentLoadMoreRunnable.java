/*
 * On the UI thread, marks loading as finished when pageStart plus 15 exceeds totalRecords. For
 * example, 30 + 15 = 45 > 40 marks it finished, while with a total of 45 it stays open.
 */
package com.evberia.custinforegist.activity.register;

final class QueryEnrolmentLoadMoreRunnable implements Runnable
{
	private QueryEnrolmentLoadMoreThread thread;

	QueryEnrolmentLoadMoreRunnable(QueryEnrolmentLoadMoreThread thread)
	{
		this.thread = thread;
	}

	@Override
	public final void run()
	{
		if (thread.activity.pageStart + 15 > thread.activity.totalRecords)
		{
			thread.activity.recordListView.setLoadFinished(true);
		}
		else
		{
			thread.activity.recordListView.setLoadFinished(false);
		}
	}
}
