/*
 * Shows query results on the handler's thread. Every message first dismisses the progress dialog
 * and releases requestLock. Then 1 shows the record string, 2 shows the server text or a generic
 * retry message, and 3 shows a timeout message.
 */
package com.evberia.custinforegist.activity.register;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.evberia.custinforegist.activity.login.LoginHelper;
import com.evberia.custinforegist.base.App;

final class QueryEnrolmentHandler extends Handler
{
	private QueryEnrolmentActivity activity;

	QueryEnrolmentHandler(QueryEnrolmentActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg)
	{
		LoginHelper.dismissProgress();
		// The lock is released for every message, including unknown codes. This is what lets a
		// waiting refresh or load-more thread continue.
		activity.requestLock.release();

		switch (msg.what)
		{
		case 1:
			String result = (String) msg.obj;
			QueryEnrolmentActivity.showRecords(activity, result);
			break;
		case 2:
			String content = (String) msg.obj;
			// Null, empty or literal "anyType{}" content falls back to the generic retry text.
			if (!TextUtils.isEmpty(content) && !"anyType{}".equals(content))
			{
				App.showMessage(activity, new StringBuilder().append(content).toString());
			}
			else
			{
				App.showMessage(activity, "请求失败, 请重试！");
			}
			break;
		case 3:
			App.showMessage(activity, "服务请求超时, 请重试！");
			break;
		default:
			break;
		}
	}
}
