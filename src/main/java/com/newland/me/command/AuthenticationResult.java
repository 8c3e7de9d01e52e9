/*
 * Response carrying a result code and result data, both exposed only through getters that return
 * the stored values.
 */
package com.newland.me.command;

import com.newland.mtype.module.common.security.AuthenticationResult.ResultCode;
import com.newland.mtypex.response.CommandResponse;

/**
 * 响应
 * 
 */
public class AuthenticationResult extends CommandResponse {

	private ResultCode resultCode;

	private byte[] resultData;

	public ResultCode getResultCode() {
		return resultCode;
	}

	public byte[] getResultData() {
		return resultData;
	}

}
