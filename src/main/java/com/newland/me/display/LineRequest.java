/*
 * Command request that copies a PicLine's start and end coordinates and its color into flat fields
 * when it is constructed.
 */
package com.newland.me.display;

import com.newland.mtype.module.common.lcd.Color;
import com.newland.mtype.module.common.lcd.PicLine;
import com.newland.mtypex.request.CommandRequest;

public class LineRequest extends CommandRequest {

	private int startX;
	private int startY;
	private int endX;
	private int endY;
	private Color color;

	/**
	 * Both the start and end points are read, so neither may be null; the Color reference is kept
	 * as given.
	 */
	public LineRequest(PicLine picLine) {
		super();
		this.startX = picLine.getStartPoint().getX();
		this.startY = picLine.getStartPoint().getY();
		this.endX = picLine.getEndPoint().getX();
		this.endY = picLine.getEndPoint().getY();
		this.color = picLine.getColor();
	}
}
