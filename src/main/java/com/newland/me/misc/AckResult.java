package com.newland.me.misc;

import com.newland.mtypex.response.BaseResponse;

/**
 * ACK回应
 */
public class AckResult extends BaseResponse {
	// nothing data
}
