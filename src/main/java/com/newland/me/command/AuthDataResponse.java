/*
 * Carries the authentication data and additional data from a device response; both getters return
 * the stored arrays themselves, not copies.
 */
package com.newland.me.command;

import com.newland.mtypex.response.CommandResponse;

/**
 * 认证数据响应
 * 
 */
public class AuthDataResponse extends CommandResponse {

	/**
	 * 认证数据
	 */
	private byte[] authData;

	/**
	 * 附加数据
	 */
	private byte[] additionalData;

	public byte[] getAuthData() {
		return authData;
	}

	public byte[] getAdditionalData() {
		return additionalData;
	}

}
