/*
 * Response field whose getText decodes the single rawByte as GBK; getAmount and getDecimal parse
 * that text as numbers, and all three return null when rawByte is unset.
 */
package com.newland.me.input;

import com.newland.mtype.DeviceRTException;
import com.newland.mtypex.command.BaseResponse;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;

public class DataField extends BaseResponse {
	
	private byte code;
	private byte [] rawData;
	private Byte rawByte;

	public byte getCode() {
		return code;
	}
	
	/**
	 * 获取金额数据
	 * @return
	 */
	public BigDecimal getAmount() {
		String amount = getText();
		// The text is read as cents, so "5" gives 0.05; non-numeric text makes the BigDecimal
		// constructor throw NumberFormatException.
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
		if(rawByte == null) {
			return null;
		}else {
			try {
				return new String(new byte[] {rawByte},"gbk");
			} catch (UnsupportedEncodingException e) {
				throw new DeviceRTException(-100, "encoding failed!", e);
			}
		}
	}

}
