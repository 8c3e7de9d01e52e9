/*
 * Encodes strings as GBK bytes. The static block reads the platform default charset name once,
 * when the class loads.
 */
package com.renletro.codec;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

public final class TextEncoding
{
	private static final String defaultCharset;
	static
	{
		defaultCharset = Charset.defaultCharset().name();
		if (!"SJIS".equalsIgnoreCase(defaultCharset))
		{
			"EUC_JP".equalsIgnoreCase(defaultCharset);
		}
	}
	public static byte[] toGbkBytes(String str)
	{
		byte[]out=null;
		try
		{
			out = str.getBytes("GBK");
		} catch (UnsupportedEncodingException e)
		{
		}
		// Stays null when the platform has no GBK charset, so callers must allow for a null
		// result; a null str throws instead.
		return out;
	}
}
