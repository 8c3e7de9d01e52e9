/*
 * Request pairing a one-byte mode with a string payload, both stored unchanged by the constructor.
 */
package com.newland.me.command;

import com.newland.mtypex.request.CommandRequest;

/**
 * 自定义数据请求
 * 
 */
public class ModeDataRequest extends CommandRequest {

	/**
	 * 模式
	 */
	private byte mode;

	private String data;

	public ModeDataRequest(byte mode, String data) {
		super();
		this.mode = mode;
		this.data = data;
	}
	
}
