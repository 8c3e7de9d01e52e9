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
		// Restarts the upload and query cycle after the pending-state delay.
		handler.activity.uploadPhotos();
	}
}
