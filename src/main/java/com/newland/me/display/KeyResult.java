/*
 * Command response carrying a key code and an eCode string. Its four predicates each test the key
 * code for equality against a different fixed value, so at most one of them is true for a given
 * response.
 */
package com.newland.me.display;

import com.newland.mtypex.command.CommandResponse;

/**
 * 用户按键的回应
 *
 */
public class KeyResult extends CommandResponse {

	private static final int KEY_CANCEL = 0x1B;
	private static final int NO_MENU = 0xFF;
	private static final int MAC_ERROR = 0xFE;
	private static final int TIMEOUT_ERROR = 0xFC;
	private String eCode;
	private int keycode;
	/**
	 * 获取按键是否退出
	 * @return
	 */
	public boolean isKeyCancel() {
		return keycode == KEY_CANCEL;
	}
	/**
	 * 是否无菜单
	 * @return
	 */
	public boolean isNoMenu() {
		return keycode == NO_MENU;
	}

	public boolean isMacError() {
		return keycode == MAC_ERROR;
	}

	public boolean isTimeoutError() {
		return keycode == TIMEOUT_ERROR;
	}

	public String getECode(){return eCode;}

	public int getKeycode() {
		return keycode;
	}
}
