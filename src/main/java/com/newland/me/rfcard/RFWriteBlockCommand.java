/*
 * Pairs a block number with the bytes to write into that block, stored without length checks.
 */
package com.newland.me.rfcard;

import com.newland.mtypex.command.BaseCommand;

public class RFWriteBlockCommand extends BaseCommand{
	
	private int blockNo;
	private byte[] data;
	
	public RFWriteBlockCommand(int blockNo, byte[] data) {
		this.blockNo = blockNo;
		this.data = data;
	}
	
}
