/*
 * Holds read data bytes; the getter returns the stored array itself.
 */
package com.newland.me.rfcard;

import com.newland.mtypex.result.BaseResult;

public class RFReadResult extends BaseResult{
	
	private byte[] data;

	public byte[] getData() {
		return data;
	}
}
