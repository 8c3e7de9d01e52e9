/*
 * Holds a serial byte array for a command, kept by reference.
 */
package com.newland.me.rfcard;

import com.newland.mtypex.command.BaseCommand;

public class RFSerialCommand extends BaseCommand{
	
	private byte[] serial;	

	public RFSerialCommand(byte[] serial) {
		this.serial = serial;
	}

}
