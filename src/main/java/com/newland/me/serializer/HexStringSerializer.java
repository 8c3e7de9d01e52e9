package com.newland.me.serializer;

import com.newland.mtype.util.ISOUtils;
import com.newland.mtypex.serializer.Serializer;

public class HexStringSerializer implements Serializer {

	@Override
	public Object deserialize(byte[] value, int off, int len) {
		// Converts the whole array; off and len are not used.
		return ISOUtils.hexString(value);
	}

	@Override
	public byte[] serialize(Object value) {
		// Only String values are accepted and must be hex text.
		if (!(value instanceof String)) {
			throw new IllegalArgumentException("StringHexSerializer not support type:" + value.getClass());
		}
		return ISOUtils.hex2byte(value.toString());
	}

}
