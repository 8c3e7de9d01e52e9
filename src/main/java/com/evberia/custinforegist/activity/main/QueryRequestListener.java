/*
 * Handles the two outcomes of the activity's face-check query request, cancelling its timer on
 * either one and turning the result into uiHandler message 1 or 2.
 */
package com.evberia.custinforegist.activity.main;

import java.net.SocketTimeoutException;
import java.util.Map;

	/**
	 * 查询请求监听
	 * 
	 */
	public final class QueryRequestListener implements com.octo.android.robospice.d.b.b_2
	{
		private LocalTakePhotosAddActivity activity;
		
		public QueryRequestListener(LocalTakePhotosAddActivity activity)
		{
			this.activity = activity;
		}
		
		
		@Override
		public final void a()
		{
			try
			{
				activity.cancelTimer();
				
				// Any exception here, such as a missing response map, falls to the catch block and
				// becomes an empty message 2 with no text.
				Map<String,String> returnResultMap = activity.faceCheckRequest.getResponseValues();
				
				String responseCode = returnResultMap.get("tradeState");
				String responseMessage = returnResultMap.get("description");
				
				// With tradeState "0000", message 1 carries "1" when state is "1" and the
				// description otherwise; any other code sends the description with message 2.
				if ("0000".equals(responseCode))
				{
					String state = returnResultMap.get("state");
					if ("1".equals(state))
					{//发送状态
						activity.uiHandler.obtainMessage(1, state).sendToTarget();
					}
					else
					{//发送描述信息
						activity.uiHandler.obtainMessage(1, responseMessage).sendToTarget();
					}
				}
				else
				{
					//发送查询失败消息
					activity.uiHandler.obtainMessage(2, responseMessage).sendToTarget();
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
				
				activity.uiHandler.sendEmptyMessage(2);
			}
		}


		@Override
		public final void a(com.octo.android.robospice.persistence.a.b_2 spiceException)
		{
			activity.cancelTimer();

			if (spiceException.getCause() instanceof SocketTimeoutException)
			{
				activity.uiHandler.obtainMessage(2, "查询请求超时, 请重试！").sendToTarget();
			}
			else
			{
				activity.uiHandler.sendEmptyMessage(2);
			}
		}
	}//QueryRequestListener
