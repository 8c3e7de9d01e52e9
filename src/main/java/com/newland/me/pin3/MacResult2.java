/*
 * MAC response holding the MAC, KSN, key index and answer code. toMacResult wraps only the MAC and
 * KSN into a MacResult, leaving out the index and answer code.
 */
package com.newland.me.pin3;

import com.newland.mtype.module.common.pin.MacResult;
import com.newland.mtypex.response.BaseResponse;

public class MacResult2 extends BaseResponse {
	private byte[] mac;

	private byte[] ksn;

	private int keyIndex;

	private String answerCode;

	public byte[] getMac() {
		return mac;
	}

	public byte[] getKsn() {
		return ksn;
	}

	public int getKeyIndex() {
		return keyIndex;
	}

	public String getAnswerCode() {
		return answerCode;
	}
	
	public MacResult toMacResult(){
		return new MacResult(mac, ksn);
	}
}
