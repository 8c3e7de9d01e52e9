/*
 * Holds a card type with its ATQA and serial bytes; each getter hands back the stored reference,
 * so callers share the arrays.
 */
package com.newland.me.rfcard;

import com.newland.mtype.module.common.rfcard.RFCardType;
import com.newland.mtypex.result.BaseResult;

public class RFDetectResult extends BaseResult{
	
	
	private RFCardType rfCardType;
	private byte[] atqa;
	private byte[] serial;

	public byte[] getAtqa() {
		return atqa;
	}

	public byte[] getSerial() {
		return serial;
	}

	public RFCardType getRfCardType() {
		return rfCardType;
	}
}
