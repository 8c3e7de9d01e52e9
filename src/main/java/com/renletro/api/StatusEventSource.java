/*
 * Event source subtype that adds no members beyond addListener.
 */
package com.renletro.api;

public interface StatusEventSource extends EventSource {
}
