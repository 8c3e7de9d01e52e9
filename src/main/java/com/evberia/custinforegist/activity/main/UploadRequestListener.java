/*
 * Turns the result of the activity's upload request into uiHandler messages: 4 with the
 * description when tradeState is "0000", 5 otherwise. Both outcomes cancel the activity timer
 * first.
 */
package com.evberia.custinforegist.activity.main;

import java.net.SocketTimeoutException;
import java.util.Map;

	/**
	 * 上传请求监听
	 * 
	 */
	public final class UploadRequestListener implements com.octo.android.robospice.d.b.b_2
	{
		private LocalTakePhotosAddActivity activity;
		
		public UploadRequestListener(LocalTakePhotosAddActivity activity)
		{
			this.activity = activity;
		}
		
		@Override
		public final void a()
		{
			try
			{
				activity.cancelTimer();
				
				Map<String,String> returnResultMap = activity.uploadRequest.getResponseValues();
				
				String responseCode = returnResultMap.get("tradeState");
				String responseMessage = returnResultMap.get("description");
				
				if ("0000".equals(responseCode))
				{//上传成功
					activity.uiHandler.obtainMessage(4, responseMessage).sendToTarget();
				}
				else
				{//上传失败
					activity.uiHandler.obtainMessage(5, responseMessage).sendToTarget();
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
				
				// A lookup failure sends message 5 with no text, so the receiver gets a null obj.
				activity.uiHandler.sendEmptyMessage(5);
			}
		}

		@Override
		public final void a(com.octo.android.robospice.persistence.a.b_2 spiceException)
		{
			activity.cancelTimer();

			// Only a timeout cause gets its own retry text; other errors send message 5 with no
			// text.
			if (spiceException.getCause() instanceof SocketTimeoutException)
			{
				activity.uiHandler.obtainMessage(5, "上传请求超时, 请重试！").sendToTarget();
			}
			else
			{
				activity.uiHandler.sendEmptyMessage(5);
			}
		}
	}//UploadRequestListener
