/*
 * Request to load a public key. It holds the key type, slot index, length string, pkModule and
 * pkExponent bytes, an index array and a MAC. The constructor stores the arrays by reference
 * without copying them.
 */
package com.newland.me.pin3;

import com.newland.mtype.module.common.pin.LoadPKType;
import com.newland.mtypex.request.BaseRequest;

public class LoadPKRequest extends BaseRequest{
	private LoadPKType keytype;
	private int pkIndex;
	private String pkLength;
	private byte[] pkModule;
	private byte[] pkExponent;
	private byte[] index;
	private byte[] mac;
	
	public LoadPKRequest(LoadPKType keytype, int pkIndex, String pkLength,
			byte[] pkModule, byte[] pkExponent, byte[] index, byte[] mac) {
		super();
		this.keytype = keytype;
		this.pkIndex = pkIndex;
		this.pkLength = pkLength;
		this.pkModule = pkModule;
		this.pkExponent = pkExponent;
		this.index = index;
		this.mac = mac;
	}
}
