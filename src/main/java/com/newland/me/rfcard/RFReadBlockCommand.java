/*
 * Holds key mode, card serial and block number for a block read; values are stored as given,
 * without range checks.
 */
package com.newland.me.rfcard;

import com.newland.mtype.module.common.rfcard.RFKeyMode;
import com.newland.mtypex.command.BaseCommand;

public class RFReadBlockCommand extends BaseCommand{
	
	
	private RFKeyMode keyMode;
	private byte[] SNR;
	private int blockNo;

	public RFReadBlockCommand(RFKeyMode keyMode,byte[] SNR, int blockNo) {
		this.keyMode = keyMode;
		this.SNR = SNR;
		this.blockNo = blockNo;
	}
	
	
}
