/*
 * Encodes strings as GBK bytes and decodes byte ranges as GBK text.
 */
package com.newland.me.serializer;

import com.newland.mtypex.serializer.Serializer;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

public class StringSerializer implements Serializer {

	@Override
	public Object deserialize(byte[] value, int off, int len) {
		// Decoding uses GBK, matching serialize.
		byte[] b = new byte[len];
		// Copies only the len bytes starting at off, so off + len must not exceed the array
		// length.
		System.arraycopy(value, off, b, 0, len);
		return new String(b, Charset.forName("GBK"));
	}

	@Override
	public byte[] serialize(Object value) throws UnsupportedEncodingException {
		// Non-String values throw IllegalArgumentException.
		if (!(value instanceof String)) {
			throw new IllegalArgumentException("StringSerializer not support type:" + value.getClass());
		}
		return value.toString().getBytes("GBK");
	}

}
