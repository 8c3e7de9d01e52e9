/*
 * Builds a request holding a one-byte model code and the data to authenticate.
 */
package com.newland.me.command;

import com.newland.mtype.DeviceInvokeException;
import com.newland.mtype.module.common.security.CertifiedModel;
import com.newland.mtypex.request.CommandRequest;

/**
 * 认证符请求
 * 
 */
public class CertifiedAuthRequest extends CommandRequest {

	private byte authType;

	private byte[] authData;

	public CertifiedAuthRequest(CertifiedModel model,byte[] authData) {
		super();
		// Only SYMMETRIC is accepted and is stored as code 1; ASYMMETRIC and any other model throw
		// DeviceInvokeException before authData is set.
		switch (model) {
			case SYMMETRIC:
				this.authType = 1;
				this.authData = authData;
				break;
			case ASYMMETRIC:
				throw new DeviceInvokeException("not support asymmetric mode yet!"+model);
			default:
				throw new DeviceInvokeException("illegal argument!"+model);
		}
	}


}
