/*
 * Command response holding four character dimensions; getFontSize packs them into a FontSize in
 * this order: Chinese width, Chinese height, then ordinary character width and height.
 */
package com.newland.me.display;

import com.newland.mtype.module.common.lcd.FontSize;
import com.newland.mtypex.command.CommandResponse;

public class FontInfo extends CommandResponse {
	
	private int chineseCharWidth;
	private int chineseCharHeight;
	private int charWidth;
	private int charHeight;
	
	/**
	 * Each call builds a fresh FontSize rather than sharing one instance.
	 */
	public FontSize getFontSize() {
		return new FontSize(chineseCharWidth,chineseCharHeight,charWidth,charHeight);
	}

	/**
	 * @return chineseCharWidth
	 */
	public int getChineseCharWidth() {
		return chineseCharWidth;
	}

	/**
	 * @return chineseCharHeight
	 */
	public int getChineseCharHeight() {
		return chineseCharHeight;
	}

	/**
	 * @return charWidth
	 */
	public int getCharWidth() {
		return charWidth;
	}

	/**
	 * @return charHeight
	 */
	public int getCharHeight() {
		return charHeight;
	}
}
