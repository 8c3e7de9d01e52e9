/*
 * Command response holding x and y; getPoint wraps them in a new Point on each call.
 */
package com.newland.me.display;

import com.newland.mtype.module.common.lcd.Point;
import com.newland.mtypex.command.CommandResponse;

public class PointResult extends CommandResponse {
	
	private int x;
	private int y;
	
	public Point getPoint() {
		return new Point(x,y);
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}
}
