/*
 * An empty, non-final message subclass with no fields or behavior.
 */
package com.newland.me.protocol.request;

import com.newland.mtypex.protocol.AbstractMessage;

public class RequestBase extends AbstractMessage {
}
