/*
 * Holds a card type and card serial number; the getters return the stored enum and the same array
 * reference.
 */
package com.newland.me.rfcard;

import com.newland.mtype.module.common.rfcard.RFCardType;
import com.newland.mtypex.result.BaseResult;

public class RFSearchResult extends BaseResult {

	private RFCardType rfCardType;
	private byte[] cardSerialNo;
	public RFCardType getRfCardType() {
		return rfCardType;
	}
	
	public byte[] getCardSerialNo() {
		return cardSerialNo;
	}


	
}
