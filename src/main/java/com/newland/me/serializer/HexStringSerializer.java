/*
 * Converts byte ranges to hex strings and hex strings back to bytes.
 */
package com.newland.me.serializer;

import com.newland.mtype.util.ISOUtils;
import com.newland.mtypex.serializer.Serializer;

public class HexStringSerializer implements Serializer {

	@Override
	public Object deserialize(byte[] value, int off, int len) {
		// Converts only the len bytes starting at off.
		return ISOUtils.hexString(java.util.Arrays.copyOfRange(value, off, off + len));
	}

	@Override
	public byte[] serialize(Object value) {
		// Only String values are accepted; a null value throws NullPointerException from getClass
		// while the message is built.
		if (!(value instanceof String)) {
			throw new IllegalArgumentException("StringHexSerializer not support type:" + value.getClass());
		}
		return ISOUtils.hex2byte(value.toString());
	}

}
