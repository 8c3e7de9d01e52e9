/*
 * Forwards authorize-service results to its owner's main-thread handler as message 0, with the
 * result code in arg1.
 */
package com.renletro.impl;

import android.os.Message;

import com.renletro.authorize.AuthorizeCallbackStub;

final class AuthorizationCallback extends AuthorizeCallbackStub {

	private AuthorizationManagerImpl owner;

	AuthorizationCallback(AuthorizationManagerImpl owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void onResult(int result) {
		// The result is dropped while the owner has not yet created its handler.
		if (this.owner.handler != null) {
			Message msg = this.owner.handler.obtainMessage(0);
			msg.arg1 = result;
			this.owner.handler.sendMessage(msg);
		}
	}
}
