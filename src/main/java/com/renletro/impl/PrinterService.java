/*
 * Printer binding that only chooses which remote service name PrinterServiceBase looks up.
 */
package com.renletro.impl;

final class PrinterService extends PrinterServiceBase implements com.renletro.api.Printer {

	PrinterService() {
	}

	@Override
	final String getServiceName() {
		return "service_print";
	}

}
