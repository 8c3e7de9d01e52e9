/*
 * An empty message subclass with no fields or behavior of its own.
 */
package com.newland.me.protocol.swipe;

import com.newland.mtypex.protocol.AbstractMessage;

public class TrackPayload extends AbstractMessage {
	

}
