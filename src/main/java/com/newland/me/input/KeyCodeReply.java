/*
 * Command response that exposes one int key code through a getter.
 */
package com.newland.me.input;

import com.newland.mtypex.command.CommandResponse;

/**
 * 参数键盘输入返回
 *
 */
public class KeyCodeReply extends CommandResponse {
	private int keyCode;

	public int getKeyCode() {
		return keyCode;
	}

}
