/*
 * Command response that exposes one int key code through its getter.
 */
package com.newland.me.input;

import com.newland.mtypex.command.CommandResponse;

public class KeyCodeResult extends CommandResponse {
	private int keyCode;

	public int getKeyCode() {
		return keyCode;
	}
	
}
