/*
 * Holds the card type to look for and a timeout; unlike activation, the enum is stored as is.
 */
package com.newland.me.rfcard;

import com.newland.mtype.module.common.rfcard.RFCardType;
import com.newland.mtypex.command.BaseCommand;

public class RFDetectCommand extends BaseCommand{
	
	private RFCardType rfCardType;
	private int timeOut;
	
	public RFDetectCommand(RFCardType rfCardType, int timeOut) {
		this.rfCardType = rfCardType;
		this.timeOut = timeOut;
	}
	 


}
