/*
 * Dialog button listener that closes the clicked dialog and does nothing else, ignoring which
 * button was pressed.
 */
package com.evberia.custinforegist.activity.main;

import android.content.DialogInterface;

	/**
	 * 消失Dialog监听器
	 * 
	 */
			final class DismissDialogListener7 implements DialogInterface.OnClickListener
			{
				@Override
				public final void onClick(DialogInterface dialog, int which)
				{
					dialog.dismiss();
				}
			}
