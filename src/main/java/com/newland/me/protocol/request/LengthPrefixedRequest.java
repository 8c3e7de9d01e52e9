/*
 * Holds four integers, each turned into a byte array once at construction, for use as command
 * fields.
 */
package com.newland.me.protocol.request;

import com.newland.mtype.util.ISOUtils;
import com.newland.mtypex.command.AbstractCommand;

public class LengthPrefixedRequest extends AbstractCommand {
	byte[] firstField;
	byte[] secondField;
	byte[] thirdField;
	byte[] fourthField;

	/**
	 * Every argument goes through ISOUtils.intToBytes with length 2 and the same flag, so all four
	 * fields are two-byte arrays.
	 */
	public LengthPrefixedRequest(int firstField, int secondField, int thirdField, int fourthField) {
		this.firstField = ISOUtils.intToBytes(firstField, 2, true);
		this.secondField = ISOUtils.intToBytes(secondField, 2, true);
		this.thirdField = ISOUtils.intToBytes(thirdField, 2, true);
		this.fourthField = ISOUtils.intToBytes(fourthField, 2, true);
	}

}
