/*
 * Holds a timeout and a fixed byte 0x01 for an antenna command.
 */
package com.newland.me.rfcard;

import com.newland.mtypex.command.BaseCommand;

public class RFAntennaCommand extends BaseCommand{

	private byte closeAntenna = (byte) 0x01;
	private int timeOut;
	public RFAntennaCommand(int timeOut){
		this.timeOut = timeOut;
	}
	
	
	
}
