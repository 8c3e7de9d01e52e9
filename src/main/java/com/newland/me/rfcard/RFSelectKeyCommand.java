/*
 * Holds a key mode and key index for a key-selection command; the index is stored without a range
 * check.
 */
package com.newland.me.rfcard;

import com.newland.mtype.module.common.rfcard.RFKeyMode;
import com.newland.mtypex.command.BaseCommand;

public class RFSelectKeyCommand extends BaseCommand{

	private RFKeyMode keyMode;
	private int keyIndex;
	
	public RFSelectKeyCommand(RFKeyMode keyMode, int keyIndex) {
		this.keyMode = keyMode;
		this.keyIndex = keyIndex;
	}
	
}
