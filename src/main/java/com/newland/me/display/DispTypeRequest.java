/*
 * Request message holding the LCD display type, set once by the constructor with no setter
 * afterwards.
 */
package com.newland.me.display;

import com.newland.mtype.module.common.lcd.DispType;
import com.newland.mtypex.request.BaseRequest;

/**
 * LCD显示类型请求报文
 */
public class DispTypeRequest extends BaseRequest {
	private DispType dispType;
	
	public DispTypeRequest(DispType disp){
		this.dispType = disp;
	}
}
