package com.google.zxing.client.android;

/**
 * STAND-IN for the obfuscated holder of the last scan of the barcode-scanner library (not
 * available as used): b is the text CaptureActivity decoded last, read by IccidActivity.
 */
public final class m {
	public static String b = "";

	private m() {
	}
}
