package com.evberia.custinforegist.activity.main;

final class RetryTakePhotosRunnable implements Runnable
{
	private TakePhotosHandler handler;

	RetryTakePhotosRunnable(TakePhotosHandler handler)
	{
		this.handler = handler;
	}

	@Override
	public final void run()
	{
		// Queries the order state again after the pending-state delay.
		LocaleTakePhotosActivity.queryOrderState(handler.activity);
	}
}
