/*
 * Packs integers into a fixed number of bytes and unpacks them. The width is kept in len, which
 * defaults to 1 and can be changed by setLength.
 */
package com.newland.me.serializer;

import com.newland.mtype.util.ISOUtils;
import com.newland.mtypex.serializer.Serializer;

public class IntegerSerializer implements Serializer {


	private int len = 1;
	public int getLength() {
		return this.len;
	}

	@Override
	public Object deserialize(byte[] value, int off, int len) {
		// The requested length must equal the configured width; with a width of 2, a call with len
		// 4 throws IllegalArgumentException.
		if (len == this.len) {
			byte[] b = new byte[this.len];
			System.arraycopy(value, off, b, 0, this.len);
			return ISOUtils.unPackIntFromBytes(b, 0, len, true);
		} else {
			throw new IllegalArgumentException("len should be " + this.len);
		}
	}

	public void setLength(int len) {
		this.len = len;
	}

	@Override
	public byte[] serialize(Object value) {
		if (!(value instanceof Integer)) {
			throw new IllegalArgumentException("IntegerSerializer not support type:" + value.getClass());
		}
		return ISOUtils.packIntToBytes((Integer) value, this.len, true);
	}

}
