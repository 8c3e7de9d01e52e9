/*
 * A final message subclass that adds only a fixed serialization version identifier.
 */
package com.newland.me.protocol;

import com.newland.mtypex.protocol.AbstractMessage;

public final class ProtocolMessageBase extends AbstractMessage {
	private static final long serialVersionUID = -4351088268290398302L;
}
