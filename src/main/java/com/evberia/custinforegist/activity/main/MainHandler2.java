/*
 * Handler that dismisses the LoginHelper progress indicator on every message; the switch on
 * msg.what takes no action for -1, 0 or any other value.
 */
package com.evberia.custinforegist.activity.main;

import android.os.Handler;
import android.os.Message;

import com.evberia.custinforegist.activity.login.LoginHelper;

final class MainHandler2 extends Handler {

	@Override
	public final void handleMessage(final Message msg) {
		LoginHelper.dismissProgress();
        switch(msg.what){
        case -1:
        	break;
        case 0:
        }
	}
	
}
