/*
 * Forwards raw data bytes from the remote sonar callback to SonarService's handler as message 0.
 * Data is dropped while the handler is null.
 */
package com.renletro.impl;

import android.os.Message;

final class SonarCallbackAdapter extends com.renletro.sonar.SonarCallbackStub {

	private SonarService owner;

	SonarCallbackAdapter(SonarService owner) {
		this.owner = owner;
	}
	
	@Override
	public final void postData(byte[] data) {
		if (owner.handler != null) {
			Message message = owner.handler.obtainMessage(0);
			message.obj = data;
			owner.handler.sendMessage(message);
		}
	}
}
