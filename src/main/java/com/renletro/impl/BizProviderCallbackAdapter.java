/*
 * Forwards events from the remote business-provider callback stub to the owning
 * BizProviderService's main-looper handler as Messages: text events as what 1 with arg1 0, item
 * lists as what 0 with the count in arg1. While the owner has no handler, each event is logged and
 * dropped.
 */
package com.renletro.impl;

import android.os.Message;
import android.util.Log;

import java.util.List;

final class BizProviderCallbackAdapter extends com.renletro.bizprovider.EventCallbackStub {

	private BizProviderService owner;
	
	BizProviderCallbackAdapter(BizProviderService owner) {
		this.owner = owner;
	}

	@Override
	public final void onMessage(String msg) {
		if (owner.handler != null) {
			Message message = owner.handler.obtainMessage(1);
			message.what = 1;
			message.obj = msg;
			message.arg1 = 0;
			owner.handler.sendMessage(message);
		} else
			Log.e("ServiceManager", "缺少Handler！");
	}

	@Override
	public final void onItems(List items, int count) {
		if (owner.handler != null) {
			Message message = owner.handler.obtainMessage(0);
			message.what = 0;
			message.obj = items;
			message.arg1 = count;
			owner.handler.sendMessage(message);
		} else
			Log.e("ServiceManager", "缺少Handler！");
	}

}
