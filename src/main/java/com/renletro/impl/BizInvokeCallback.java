/*
 * Bridges business-invoke callbacks to the owner's main-thread handler. onInvoked posts message 0
 * with the error code, mdel and instruction data. onException posts message 1 with the flag and
 * the text. Both calls do nothing while the owner has no handler.
 */
package com.renletro.impl;

import android.os.Message;

import com.renletro.bizinvoke.BizInvokeCallbackStub;

final class BizInvokeCallback extends BizInvokeCallbackStub {

	private BizInvokeImpl owner;

	BizInvokeCallback(BizInvokeImpl owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void onInvoked(String errorCode, String mdel, byte[] instructionData) {
		if (this.owner.handler != null) {
			Message msg = this.owner.handler.obtainMessage(0);
			msg.obj = new Object[] { errorCode, mdel, instructionData };
			this.owner.handler.sendMessage(msg);
		}
	}

	@Override
	public final void onException(boolean result, String message) {
		if (this.owner.handler != null) {
			Message msg = this.owner.handler.obtainMessage(1);
			msg.obj = new Object[] { result, message };
			this.owner.handler.sendMessage(msg);
		}
	}
}
