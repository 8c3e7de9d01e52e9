/*
 * Holds a serial byte array, returned as that same array by its getter.
 */
package com.newland.me.rfcard;

import com.newland.mtypex.result.BaseResult;

public class RFHaltResult extends BaseResult{

	private byte[] serial;

	public byte[] getSerial() {
		return serial;
	}
	
	
}
