/*
 * Event source subtype adding nothing beyond addListener; LatticePrinterImpl is one implementor.
 */
package com.renletro.api;

public interface ChannelEventSource extends EventSource {
}
