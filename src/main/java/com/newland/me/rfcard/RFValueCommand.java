/*
 * Pairs a block number with a data array for a value command; both are stored unchecked.
 */
package com.newland.me.rfcard;

import com.newland.mtypex.command.BaseCommand;

public class RFValueCommand extends BaseCommand {
	
	private int blockNo;
	private byte[] data;

	public RFValueCommand(int blockNo, byte[] data) {
		this.blockNo = blockNo;
		this.data = data;
	}

}
