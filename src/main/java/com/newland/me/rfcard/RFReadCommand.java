/*
 * Holds one block number for a read command, stored without validation.
 */
package com.newland.me.rfcard;

import com.newland.mtypex.command.BaseCommand;

public class RFReadCommand extends BaseCommand{
	
	private int blockNo;

	public RFReadCommand(int blockNo) {
		this.blockNo = blockNo;
	}
	
	

}
