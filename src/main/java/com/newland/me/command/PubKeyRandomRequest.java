/*
 * Request carrying an auth type byte, a public key index, a random length and a main key index.
 */
package com.newland.me.command;

import com.newland.mtypex.request.CommandRequest;

/**
 * 公钥与认证数据请求
 * 
 */
public class PubKeyRandomRequest extends CommandRequest {

	/**
	 * The only constructor always overwrites this default of 2.
	 */
	private byte authType = 2;

	private int pubKeyIndex;
	
	private int randomLength;
	
	private int mainKeyIndex;

	public PubKeyRandomRequest(byte authType, int pubKeyIndex, int randomLength, int mainKeyIndex) {
		super();
		this.authType = authType;
		this.pubKeyIndex = pubKeyIndex;
		this.randomLength = randomLength;
		this.mainKeyIndex = mainKeyIndex;
	}
}
