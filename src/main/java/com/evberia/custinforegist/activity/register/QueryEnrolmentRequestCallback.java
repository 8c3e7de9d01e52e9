/*
 * Callback for the enrolment query. On success, a() cancels the timer and checks tradeState. On
 * "0000" it decrypts queryInfo and count with SoapRequest.secondaryKey, stores the count as
 * totalRecords and sends message 1 with the records. Any other state sends message 2 with the
 * description. The failure method a(exception) sends message 2 with timeout text or with no text.
 */
package com.evberia.custinforegist.activity.register;

import android.util.Log;

import com.evberia.custinforegist.CommonUtils;
import com.evberia.custinforegist.api.config.SoapRequest;

import java.net.SocketTimeoutException;
import java.util.Map;

final class QueryEnrolmentRequestCallback implements com.octo.android.robospice.d.b.b_2
{
	private QueryEnrolmentActivity activity;
	
	private QueryEnrolmentRequestCallback(QueryEnrolmentActivity activity)
	{
		this.activity = activity;
	}

	QueryEnrolmentRequestCallback(QueryEnrolmentActivity activity, byte dummy)
	{
		this(activity);
	}

	@Override
	public final void a()
	{
		try
		{
			activity.cancelTimer();
			Map jsonMap = activity.queryRequest.getResponseValues();
			String tradeState = (String)jsonMap.get("tradeState");
			System.out.println("tradeState :" + tradeState);
			if ("0000".equals(tradeState))
			{
				String queryInfo = CommonUtils.decryptToString((String)jsonMap.get("queryInfo"), SoapRequest.secondaryKey);
				String totalStr = CommonUtils.decryptToString((String)jsonMap.get("count"), SoapRequest.secondaryKey);
				// totalRecords is set before message 1 goes out, so the list's load-more check
				// sees the new total. A non-numeric count throws and is caught below.
				activity.totalRecords = Integer.parseInt(totalStr);
			
				activity.uiHandler.obtainMessage(1, queryInfo).sendToTarget();
			}
			else
			{
				String des = (String)jsonMap.get("description");
				activity.uiHandler.obtainMessage(2, des).sendToTarget();
				Log.e("error", "des :" + des);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// The message has a null obj, so QueryEnrolmentHandler shows its generic retry text.
			activity.uiHandler.sendEmptyMessage(2);
			Log.e("error", "Exception  onRequestSuccess");
		}
	}

	@Override
	public final void a(com.octo.android.robospice.persistence.a.b_2 spiceException)
	{
		activity.cancelTimer();
		if (spiceException.getCause() instanceof SocketTimeoutException)
		{
			activity.uiHandler.obtainMessage(2, "服务请求超时, 请重试!").sendToTarget();
		}
		else
		{
			// No obj is attached, so the handler also falls back to the generic text here.
			activity.uiHandler.obtainMessage(2).sendToTarget();
			Log.e("error", "Exception  onRequestFailure");
		}
	}
}
