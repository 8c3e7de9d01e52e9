/*
 * Request message carrying an LCD colour and a type byte, both fixed once at construction.
 */
package com.newland.me.display;

import com.newland.mtype.module.common.lcd.Color;
import com.newland.mtypex.request.BaseRequest;

/**
 * LCD设置背景颜色/前景请求报文
 */
public class ColorRequest extends BaseRequest {
	private Color color;
	private byte type;
	
	public ColorRequest(Color color,byte type){
		this.color = color;
		this.type = type;
	}
}
