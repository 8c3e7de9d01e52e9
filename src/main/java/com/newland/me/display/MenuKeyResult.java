/*
 * Response to a menu selection: isCancel and isTimeout compare the returned key code with 27 and
 * 252, and getECode returns the eCode field.
 */
package com.newland.me.display;

import com.newland.mtypex.response.BaseResponse;

/**
 * 选择菜单的返回结果
 *
 */
public class MenuKeyResult extends BaseResponse {
	private int keycode;

	private String eCode;
	
	private static final int KEY_CANCEL = 27;
	
	private static final int KEY_TIMEOUT = 252;
	
	public boolean isCancel(){
		return keycode==KEY_CANCEL;
	}
	
	public boolean isTimeout(){
		return keycode==KEY_TIMEOUT;
	}
	
	public String getECode(){
		return this.eCode;
	}
}
