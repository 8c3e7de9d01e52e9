package com.renletro.codec;

import android.util.Base64;

/**
 * Key strings are Base64 text.
 */
public final class KeyCodec {
	/**
	 * Throws IllegalArgumentException when the text is not valid Base64.
	 */
	public static byte[] decode(String key) {
		return Base64.decode(key, Base64.DEFAULT);
	}
}
