/*
 * Turns Android Bitmaps into PNG bytes and decodes byte ranges back into Bitmaps. Null or
 * non-Bitmap input gives null rather than an exception.
 */
package com.newland.me.serializer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.newland.mtypex.serializer.Serializer;

import java.io.ByteArrayOutputStream;

public class BitmapSerializer implements Serializer {

	private static byte[] toPngBytes(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		} else {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// PNG is lossless, so the quality value 100 does not change the output.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
			return baos.toByteArray();
		}
	}

	public static Bitmap decodeBitmap(byte[] pngBytes, int off, int len) {
		if (pngBytes != null) {
			// BitmapFactory returns null when the bytes cannot be decoded.
			return BitmapFactory.decodeByteArray(pngBytes, off, len);
		}
		return null;
	}

	@Override
	public Object deserialize(byte[] value, int off, int len) {
		return decodeBitmap(value, off, len);
	}

	@Override
	public byte[] serialize(Object value) {
		if (value instanceof Bitmap) {
			return toPngBytes((Bitmap) value);
		} else {
			return null;
		}
	}

}
