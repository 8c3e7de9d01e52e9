/*
 * Exposes the card type, serial number and ATQA bytes of an activation result through getters that
 * return the stored arrays themselves, not copies.
 */
package com.newland.me.rfcard;

import com.newland.mtype.module.common.rfcard.RFCardType;
import com.newland.mtypex.result.BaseResult;

public class RFActivateResult extends BaseResult{

	private RFCardType rfCardType;
	private byte[] cardSerialNo;
	private byte[] ATQA;
	
	public RFCardType getRfCardType() {
		return rfCardType;
	}

	public byte[] getCardSerialNo() {
		return cardSerialNo;
	}
	
	public byte[] getATQA() {
		return ATQA;
	}
	
}
