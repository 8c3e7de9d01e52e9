/*
 * Intermediate response during PIN entry, exposing a single integer return code.
 */
package com.newland.me.pin3;

import com.newland.mtypex.response.IntermediateResponse;

public class PinEntryKeyResult extends IntermediateResponse {
	public int getReturnCode() {
		return returnCode;
	}

	private int returnCode;
}
