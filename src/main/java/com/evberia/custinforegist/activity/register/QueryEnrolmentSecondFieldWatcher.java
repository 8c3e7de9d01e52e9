/*
 * After each text change in the end-date field, updates endTipIcon: it shows the error drawable
 * while the text is empty and the correct drawable otherwise.
 */
package com.evberia.custinforegist.activity.register;

import android.text.TextUtils;

import com.evberia.custinforegist.R;
import com.evberia.custinforegist.activity.BaseTextWatcher;

final class QueryEnrolmentSecondFieldWatcher extends BaseTextWatcher
{
	private QueryEnrolmentActivity activity;

	QueryEnrolmentSecondFieldWatcher(QueryEnrolmentActivity activity)
	{
		super();
		this.activity = activity;
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count)
	{
		// The BaseTextWatcher handling runs first.
		super.onTextChanged(s, start, before, count);
		// The visibility is set on every change, whatever the text.
		activity.endTipIcon.setVisibility(0);
		if (TextUtils.isEmpty(s))
		{
			activity.endTipIcon.setImageResource(R.drawable.ic_error);
		}
		else
		{
			activity.endTipIcon.setImageResource(R.drawable.ic_correct);
		}
	}
}
