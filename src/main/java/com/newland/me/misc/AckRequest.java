/*
 * Acknowledgement message with no fields, built on the response base class rather than a request
 * one.
 */
package com.newland.me.misc;

import com.newland.mtypex.response.BaseResponse;

/**
 * ACK请求
 */
public class AckRequest extends BaseResponse{
	
	public AckRequest() {
	}

}
