/*
 * Root checked exception of this hierarchy, with an optional message constructor.
 */
package com.renletro.error;

public class SunriseException extends Exception {
	public SunriseException() {
	}

	public SunriseException(String err) {
		super(err);
	}
}
