/*
 * Holds a response's result code, result data and check value; the getters hand back the stored
 * references, so callers share the same arrays.
 */
package com.newland.me.command;

import com.newland.mtype.module.common.security.AuthenticationResult.ResultCode;
import com.newland.mtypex.response.CommandResponse;

/**
 * 响应
 * 
 */
public class AuthenticationCheckResult extends CommandResponse {

	private ResultCode resultCode;

	private byte[] resultData;
	
	private byte[] checkValue;
	
	public ResultCode getResultCode() {
		return resultCode;
	}

	public byte[] getResultData() {
		return resultData;
	}

	public byte[] getCheckValue(){
		return checkValue;
	}
	
}
