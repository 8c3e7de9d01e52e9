/*
 * Carries a numeric reader error code alongside its message; the no-argument constructor leaves
 * the code at 0.
 */
package com.zalratec.core;

public final class CardError extends Error {

	private int code = 0;

	public CardError() {
		
	}
	
	public CardError(int code, String msg) {
		super(msg);
		this.code = code;
	}

	public final int getCode() {
		return code;
	}

}
