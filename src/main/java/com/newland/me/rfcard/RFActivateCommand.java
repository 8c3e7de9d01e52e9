/*
 * Turns an RFCardType into the one-byte code stored for the activation command, along with a
 * timeout.
 */
package com.newland.me.rfcard;

import com.newland.mtype.module.common.rfcard.RFCardType;
import com.newland.mtypex.command.BaseCommand;

public class RFActivateCommand extends BaseCommand{
	
	private byte rfCardType;
	private int timeOut;
	
	public RFActivateCommand(RFCardType rfCardType, int timeOut) {
		// ACARD, BCARD and M1CARD map to 0x0A, 0x0B and 0x0C; null or any other type falls back to
		// 0x00.
		if(rfCardType!=null){
			switch (rfCardType) {
			case ACARD:
				this.rfCardType = 0x0A;
				break;
			case BCARD:
				this.rfCardType = 0x0B;
				break;
			case M1CARD:
				this.rfCardType = 0x0C;
				break;
			default:
				this.rfCardType = 0x00;
				break;
			}
		}else{
			this.rfCardType = 0x00;
		}
		this.timeOut = timeOut;
	}
	
	
	
}
