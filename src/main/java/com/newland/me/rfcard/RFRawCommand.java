/*
 * Wraps a request byte array built by the caller, kept by reference without checks.
 */
package com.newland.me.rfcard;

import com.newland.mtypex.command.BaseCommand;

public class RFRawCommand extends BaseCommand{
	
	private byte[] req;

	public RFRawCommand(byte[] req) {
		super();
		this.req = req;
	}
	
}
