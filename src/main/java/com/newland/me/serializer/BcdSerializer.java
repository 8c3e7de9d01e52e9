/*
 * Converts between BCD bytes and digit strings using the ISOUtils helpers.
 */
package com.newland.me.serializer;

import com.newland.mtype.util.ISOUtils;
import com.newland.mtypex.serializer.Serializer;

public class BcdSerializer implements Serializer {

	@Override
	public Object deserialize(byte[] value, int off, int len) {
		byte[] b = new byte[len];
		System.arraycopy(value, off, b, 0, len);
		// Each byte holds two digits, so len << 1 asks for every nibble; for example, 3 bytes
		// yield 6 digits.
		return ISOUtils.bcd2str(b, 0, len << 1, true);
	}

	@Override
	public byte[] serialize(Object value) {
		if (!(value instanceof String)) {
			throw new IllegalArgumentException("BCDSerializer not support type:" + value.getClass());
		}
		return ISOUtils.str2bcd(value.toString(), true);
	}

}
