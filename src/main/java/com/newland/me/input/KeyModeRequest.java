/*
 * Command request that stores a single keyboard mode integer in a package-visible field.
 */
package com.newland.me.input;

import com.newland.mtypex.request.CommandRequest;

/**
 * 参数键盘模式请求类
 *
 */
public class KeyModeRequest extends CommandRequest {

	int keyMode;
	
	/**
	 * 根据模式，构建返回码请求类
	 * @param keyMode 键盘模式
	 */
	public KeyModeRequest(int keyMode) {
		super();
		this.keyMode = keyMode;
	}
}
