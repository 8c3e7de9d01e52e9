/*
 * Command request for storing a picture; it keeps the name bytes and the threshold flag as passed
 * and converts the position integer once, at construction.
 */
package com.newland.me.printer;

import com.newland.mtype.util.ISOUtils;
import com.newland.mtypex.request.CommandRequest;

public class PictureStoreRequest extends CommandRequest {
	private byte[] pictureName;

	private byte[] position;

	private Boolean autoSetThreshold;

	/**
	 * 存储图片到设备的结构体
	 * @param pictureName
	 * @param position
	 * @param autoSetThreshold
	 */
	public PictureStoreRequest(byte[] pictureName, int position, Boolean autoSetThreshold) {
		this.pictureName = pictureName;
		this.autoSetThreshold = autoSetThreshold;
		// Only this encoded form of the position is kept; the original int is not stored.
		this.position = ISOUtils.intToBCD(position, 4, true); //转BCD码
	}
}
