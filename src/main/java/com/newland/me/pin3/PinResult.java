/*
 * Read-only PIN response carrying the key index, an answer code and the encrypted password bytes.
 */
package com.newland.me.pin3;

import com.newland.mtypex.response.BaseResponse;

public class PinResult extends BaseResponse {

	private int keyIndex;

	private String answerCode;

	private byte[] encryptedPassword;

	public int getKeyIndex() {
		return keyIndex;
	}

	public String getAnswerCode() {
		return answerCode;
	}

	public byte[] getEncryptedPassword() {
		return encryptedPassword;
	}

}
