/*
 * Decodes packed BCD bytes into a track string; it only reads, so serialize always throws.
 */
package com.newland.me.protocol.swipe;

import com.newland.mtype.util.ISOUtils;
import com.newland.mtypex.serializer.FieldSerializer;

public class BcdTrackParser implements FieldSerializer {

	@Override
	public byte[] serialize(Object data) {
		throw new UnsupportedOperationException("not supported this method!");
	}

	@Override
	public Object deserialize(byte[] payload, int offset, int len) {
		// len counts bytes and each byte holds two digits, so len << 1 digits are read; for
		// example, 3 bytes give 6 digits, with every E shown as '*'.
		String trackStr = ISOUtils.bcd2str(payload, offset, len << 1, false)
				.replace('E', '*');
		// 'F' marks the end of the track digits
		int flagpos = trackStr.indexOf('F');
		// Truncation happens only when F is after index 0, so a leading F keeps the whole string.
		if (flagpos > 0) {
			trackStr = trackStr.substring(0, flagpos);
		}
		return trackStr;
	}

}
