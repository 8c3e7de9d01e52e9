/*
 * Command request that holds only the boolean passed to its constructor.
 */
package com.newland.me.display;

import com.newland.mtypex.request.CommandRequest;

/**
 * 使能请求
 *
 */
public class EnableRequest extends CommandRequest {

	private boolean isEnable;

	public EnableRequest(boolean isEnable) {
		this.isEnable = isEnable;
	}

}
