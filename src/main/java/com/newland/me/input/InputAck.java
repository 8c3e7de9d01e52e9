/*
 * Command request with no fields; its constructor does nothing.
 */
package com.newland.me.input;

import com.newland.mtypex.request.CommandRequest;

public class InputAck extends CommandRequest {

	public InputAck() {

	}
}
