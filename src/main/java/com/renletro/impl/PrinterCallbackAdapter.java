/*
 * Relays print results from the remote printer callback to PrinterServiceBase.postResult, which
 * moves them onto its main-looper handler.
 */
package com.renletro.impl;

final class PrinterCallbackAdapter extends com.renletro.printer.PrinterCallbackStub {

	private PrinterServiceBase owner;

	PrinterCallbackAdapter(PrinterServiceBase owner) {
		this.owner = owner;
	}

	@Override
	public final void postResult(int code, String result) {
		owner.postResult(code, result);
	}

}
