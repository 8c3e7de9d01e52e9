package com.google.zxing;

/**
 * Stand-in for the obfuscated result holder that com.zalratec.core.UrlFetchTask returns when a
 * fetch fails: the message and a status byte. Only what UrlFetchTask uses.
 */
public final class j {
	private final String message;
	private final byte status;

	public j(String message, byte status) {
		this.message = message;
		this.status = status;
	}
}
