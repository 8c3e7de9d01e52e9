/*
 * Request wrapping a raw byte array given by the caller; the array is stored by reference in a
 * package-visible field.
 */
package com.newland.me.command;

import com.newland.mtype.log.DeviceLogger;
import com.newland.mtype.log.DeviceLoggerFactory;
import com.newland.mtypex.request.CommandRequest;

/**
 * 携带原始数据的请求
 * 
 */
public class PayloadRequest extends CommandRequest {
	private static DeviceLogger logger = DeviceLoggerFactory.getLogger(PayloadRequest.class);

	byte[] payload;

	
	public PayloadRequest(byte[] payload){
		this.payload = payload;
	}
}
