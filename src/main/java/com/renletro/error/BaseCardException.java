/*
 * Checked exception under SunriseException, with an optional message passed up.
 */
package com.renletro.error;

public class BaseCardException extends SunriseException {
	public BaseCardException() {
	}

	public BaseCardException(String err) {
		super(err);
	}
}
