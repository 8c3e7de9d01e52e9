/*
 * Command request that copies a Point's x and y into its own fields when it is built.
 */
package com.newland.me.display;

import com.newland.mtype.module.common.lcd.Point;
import com.newland.mtypex.request.CommandRequest;

/**
 * 移动光标
 *
 */
public class CursorRequest extends CommandRequest {
	
	private int x;
	private int y;

	/**
	 * point must be non-null; later changes to it are not reflected here.
	 */
	public CursorRequest(Point point) {
		super();
		this.x = point.getX();
		this.y = point.getY();
	}
}
