/*
 * Command request that copies a PicRectangle's start point, width, height, fill type and color
 * into flat fields when it is constructed.
 */
package com.newland.me.display;

import com.newland.mtype.module.common.lcd.Color;
import com.newland.mtype.module.common.lcd.FilledType;
import com.newland.mtype.module.common.lcd.PicRectangle;
import com.newland.mtypex.request.CommandRequest;

public class RectangleRequest extends CommandRequest {
	
	private int x;
	private int y;
	private int width;
	private int height;
	private FilledType filledType;
	private Color color;
	
	/**
	 * picRect and its start point must be non-null; the FilledType and Color references are kept
	 * as given.
	 */
	public RectangleRequest(PicRectangle picRect) {
		super();
		this.x = picRect.getStartPoint().getX();
		this.y = picRect.getStartPoint().getY();
		this.width = picRect.getWidth();
		this.height = picRect.getHeight();
		this.filledType = picRect.getFilledType();
		this.color = picRect.getColor();
	}

}
