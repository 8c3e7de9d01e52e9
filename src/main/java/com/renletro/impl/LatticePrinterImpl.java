/*
 * Supplies service_lattice_print as the service name that PrinterServiceBase asks for.
 */
package com.renletro.impl;

import com.renletro.api.ChannelEventSource;

final class LatticePrinterImpl extends PrinterServiceBase implements ChannelEventSource {
	
	@Override
	final String getServiceName() {
		return "service_lattice_print";
	}
}
