/*
 * Response to a public key load, exposing only its LoadPKResultCode through getResultCode.
 */
package com.newland.me.pin3;

import com.newland.mtype.module.common.pin.LoadPKResultCode;
import com.newland.mtypex.response.BaseResponse;

public class LoadPKResult extends BaseResponse {
	private LoadPKResultCode resultCode;

	public LoadPKResultCode getResultCode() {
		return resultCode;
	}
}
