/*
 * Command response with a key code, a key value and data bytes. getText decodes the whole data
 * array as GBK, and getAmount and getDecimal parse that text; each returns null when data is null.
 */
package com.newland.me.input;

import com.newland.mtype.DeviceRTException;
import com.newland.mtypex.command.CommandResponse;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;

public class KeyInputResult extends CommandResponse {
	
	private byte keyCode;
	private byte [] data;
	
	private byte keyValue;
	
	public byte getKeyCode() {
		return keyCode;
	}

	public BigDecimal getAmount() {
		String amount = getText();
		// The text is read as cents, so "1234" becomes 12.34; "1.234" would need rounding, so
		// setScale(2) throws ArithmeticException.
		return amount == null?null:new BigDecimal(amount).divide(new BigDecimal(100)).setScale(2);
	}
	
	/**
	 * 返回浮点型数据
	 * @return
	 */
	public BigDecimal getDecimal() {
		String decimal = getText();
		return decimal == null?null:new BigDecimal(decimal);
	}
	
	/**
	 * 返回字符串
	 * @return
	 */
	public String getText() {
		if(data == null) {
			return null;
		}else {
			try {
				return new String(data,"gbk");
			} catch (UnsupportedEncodingException e) {
				throw new DeviceRTException(-100, "encoding failed!", e);
			}
		}
	}

	public byte getKeyValue() {
		return keyValue;
	}
}
