/*
 * Wraps a scanner result code and text into message 0 on ScannerService's handler. Results are
 * dropped while that handler is null.
 */
package com.renletro.impl;

import android.os.Message;

/**
 * 
 *
 *扫描回调适配
 */
final class ScannerCallbackAdapter extends com.renletro.scanner.ScannerCallbackStub {
	private ScannerService owner;

	ScannerCallbackAdapter(ScannerService owner) {
		this.owner = owner;
	}

	@Override
	public final void postResult(int code, String result) {
		if (owner.handler != null) {
			Message message = owner.handler.obtainMessage(0);
			message.arg1 = code;
			message.obj = result;
			owner.handler.sendMessage(message);
		}
	}
}
