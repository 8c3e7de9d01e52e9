/*
 * Result of a PIN entry: a return key code, the cipher length, the KSN and the encrypted PIN
 * block, each read-only through getters.
 */
package com.newland.me.pin3;

import com.newland.mtypex.response.BaseResponse;

public class PinEntryResult extends BaseResponse {

	private int returnKey;

	private int cypherLength;
	
	private byte[] ksn;

	private byte[] encryptPinBlock;

	public int getCypherLength() {
		return cypherLength;
	}
	
	public int getReturnKey() {
		return returnKey;
	}
	
	public byte[] getKsn() {
		return ksn;
	}


	public byte[] getEncryptPinBlock() {
		return encryptPinBlock;
	}
}
