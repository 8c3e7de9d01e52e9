/*
 * Decodes UTF-8 JSON bytes from the data service and posts the string as message 2 to the owner's
 * main-thread handler. The data is dropped while no handler exists.
 */
package com.renletro.impl;

import android.os.Message;

import com.renletro.remote.DataCallbackStub;

import java.io.UnsupportedEncodingException;

final class DataChannelCallback extends DataCallbackStub {

	private DataChannelImpl owner;

	DataChannelCallback(DataChannelImpl owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void onData(byte[] jsonBytes) {
		try {
			String json = new String(jsonBytes, "UTF-8");
			if (this.owner.handler != null) {
				Message msg = this.owner.handler.obtainMessage(2);
				msg.obj = json;
				this.owner.handler.sendMessage(msg);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

}
