/*
 * Command response that describes a screen by width, height and ScreenType; getLcdClass combines
 * the three into a new LCDClass on each call, while the getters return the raw fields.
 */
package com.newland.me.display;

import com.newland.mtype.module.common.lcd.LCDClass;
import com.newland.mtype.module.common.lcd.ScreenType;
import com.newland.mtypex.command.CommandResponse;

public class ScreenInfo extends CommandResponse {
	
	private int width;
	private int height;
	private ScreenType screenType;
	
	public LCDClass getLcdClass() {
		return new LCDClass(width,height,screenType);
	}

	/**
	 * @return width
	 */
	public int getWidth() {
		return width;
	}

	/**
	 * @return height
	 */
	public int getHeight() {
		return height;
	}

	/**
	 * @return screenType
	 */
	public ScreenType getScreenType() {
		return screenType;
	}

}
