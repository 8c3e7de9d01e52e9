/*
 * Callback for the picture request. The success method a() and the failure method a(exception) do
 * the same thing: they reset the activity's readTimes and successTimes to zero and cancel its
 * timer.
 */
package com.evberia.custinforegist.activity.register;

final class PictureRequestCallback implements com.octo.android.robospice.d.b.b_2
{
	private PictureActivity activity;
	
	private PictureRequestCallback(PictureActivity activity)
	{
		this.activity = activity;
	}

	/**
	 * The byte argument is ignored and only selects this package-visible constructor.
	 */
	PictureRequestCallback(PictureActivity activity, byte dummy)
	{
		this(activity);
	}

	@Override
	public final void a()
	{
		activity.readTimes = 0;
		activity.successTimes = 0;
		activity.cancelTimer();
	}

	@Override
	public final void a(com.octo.android.robospice.persistence.a.b_2 spiceException)
	{
		activity.readTimes = 0;
		activity.successTimes = 0;
		activity.cancelTimer();
	}
}
