/*
 * Builds an authentication request whose enum arguments are turned into one-byte codes in the
 * constructor, while the key index, return length and byte arrays are stored as given.
 */
package com.newland.me.command;

import com.newland.mtype.DeviceInvokeException;
import com.newland.mtype.module.common.security.AuthDataMode;
import com.newland.mtype.module.common.security.AuthenticationType;
import com.newland.mtypex.request.CommandRequest;

/**
 * 认证操作请求
 * 
 */
public class AuthenticationRequest extends CommandRequest {

	/**
	 * 认证操作类型
	 */
	private byte authType;

	/**
	 * 认证数据方式
	 */
	private byte authDataMode;

	/**
	 * 认证返回数据长度
	 */
	private int returnDataLen;

	/**
	 * 密钥索引
	 */
	private int keyIndex;

	/**
	 * 工作密钥
	 */
	private byte[] workKey;
	
	/**
	 * 认证数据
	 */
	private byte[] authData;

	/**
	 * 随机数
	 */
	private byte[] randomNum;

	public AuthenticationRequest(AuthenticationType authType,
			AuthDataMode authDataMode, int returnDataLen, int keyIndex,
			byte[] workKey, byte[] authData, byte[] randomNum) {
		super();
		// MAKE_DATA maps to 1 and CHECK_DATA to 2; any other constant throws
		// DeviceInvokeException, so no request is built with an unmapped type.
		switch (authType) {
		case MAKE_DATA:
			this.authType = 1;
			break;
		case CHECK_DATA:
			this.authType = 2;
			break;
		default:
			throw new DeviceInvokeException(
					"illegal argument!" + authType);
		}
		// The data mode uses the same scheme: ECB_TDES 1, PUBLIC_KEY 2, PRIVATE_KEY 3. A null enum
		// fails the switch with NullPointerException before reaching default.
		switch (authDataMode) {
		case ECB_TDES:
			this.authDataMode = 1;
			break;
		case PUBLIC_KEY:
			this.authDataMode = 2;
			break;
		case PRIVATE_KEY:
			this.authDataMode = 3;
			break;
		default:
			throw new DeviceInvokeException(
					"illegal argument!" + authDataMode);
		}
		this.returnDataLen = returnDataLen;
		this.keyIndex = keyIndex;
		// The arrays are kept by reference, so later changes by the caller show up in the request.
		this.workKey = workKey;
		this.authData = authData;
		this.randomNum = randomNum;
	}

}
