/*
 * Holds key mode, key index and key bytes for storing a key; the key array is kept by reference,
 * not copied.
 */
package com.newland.me.rfcard;

import com.newland.mtype.module.common.rfcard.RFKeyMode;
import com.newland.mtypex.command.BaseCommand;

public class RFStoreKeyCommand extends BaseCommand{
	
	private RFKeyMode keyMode;
	private int keyIndex;
	private byte[] key;

	public RFStoreKeyCommand(RFKeyMode keyMode, int keyIndex, byte[] key) {
		this.keyMode = keyMode;
		this.keyIndex = keyIndex;
		this.key = key;
	}
	
}
