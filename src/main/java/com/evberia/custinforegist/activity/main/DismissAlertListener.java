/*
 * Click listener that closes the dialog whose button was pressed, whatever the button was.
 */
package com.evberia.custinforegist.activity.main;

import android.content.DialogInterface;

	/**
	 * 消失Alert监听器
	 * 
	 */
	final class DismissAlertListener implements DialogInterface.OnClickListener 
	{
		@Override
		public final void onClick(DialogInterface dialog, int which)
		{
			dialog.dismiss();
		}
	}
