package com.guoguang.jni;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * STAND-IN for the vendor's native card-photo decoder (libguoguang, not available). The real
 * library expands the chip's compressed photo; this stand-in decodes the photo formats the
 * reader stand-ins deliver (JPEG/PNG/BMP, through BitmapFactory) into the same output the callers
 * expect: 102 x 126 pixels, 3 bytes each (R, G, B), rows bottom-up, 38556 bytes in all, which
 * CommonUtils.buildPreviewBitmap turns back into an upright picture.
 */
public final class JniCall {
	private static final int WIDTH = 102;
	private static final int HEIGHT = 126;

	private JniCall() {
	}

	/**
	 * @return 1 when the photo was decoded into out, -1 when the data is no picture or out is too
	 *         small.
	 */
	public static int a(byte[] photo, byte[] out) {
		if (photo == null || out == null || out.length < WIDTH * HEIGHT * 3) {
			return -1;
		}
		Bitmap decoded = BitmapFactory.decodeByteArray(photo, 0, photo.length);
		if (decoded == null) {
			return -1;
		}
		Bitmap scaled = Bitmap.createScaledBitmap(decoded, WIDTH, HEIGHT, true);
		int[] pixels = new int[WIDTH * HEIGHT];
		scaled.getPixels(pixels, 0, WIDTH, 0, 0, WIDTH, HEIGHT);
		for (int row = 0; row < HEIGHT; row++) {
			int srcRow = HEIGHT - 1 - row;
			for (int x = 0; x < WIDTH; x++) {
				int color = pixels[srcRow * WIDTH + x];
				int pos = (row * WIDTH + x) * 3;
				out[pos] = (byte) (color >> 16);
				out[pos + 1] = (byte) (color >> 8);
				out[pos + 2] = (byte) color;
			}
		}
		return 1;
	}
}
