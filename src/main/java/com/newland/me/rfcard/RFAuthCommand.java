/*
 * Collects key mode, card serial, block number and key for an authentication command; the arrays
 * are kept by reference.
 */
package com.newland.me.rfcard;

import com.newland.mtype.module.common.rfcard.RFKeyMode;
import com.newland.mtypex.command.BaseCommand;

public class RFAuthCommand extends BaseCommand{

	private RFKeyMode keyMode;
	private byte[] SNR;
	private int blockNo;
	private byte[] key;

	public RFAuthCommand(RFKeyMode keyMode,byte[] SNR,int blockNo,byte[] key){
		this.keyMode = keyMode;
		this.SNR = SNR;
		this.blockNo = blockNo;
		this.key = key;
	}
	
}
