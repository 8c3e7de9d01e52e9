/*
 * Command request that flattens a PicBitmap into its start coordinates, width, height and bitmap
 * when it is constructed.
 */
package com.newland.me.display;

import android.graphics.Bitmap;

import com.newland.mtype.module.common.lcd.PicBitmap;
import com.newland.mtypex.request.CommandRequest;

public class BitmapRequest extends CommandRequest {
	
	private int x;
	private int y;
	private int width;
	private int height;
	private Bitmap bitmap;
	
	/**
	 * picBitmap and its start point must be non-null; the Bitmap reference is kept as given, not
	 * copied.
	 */
	public BitmapRequest(PicBitmap picBitmap) {
		super();
		this.x = picBitmap.getStartPoint().getX();
		this.y = picBitmap.getStartPoint().getY();
		this.width = picBitmap.getWidth();
		this.height = picBitmap.getHeight();
		this.bitmap = picBitmap.getBitmap();
	}

	
	
}
