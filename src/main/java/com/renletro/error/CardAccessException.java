/*
 * Final leaf of BaseCardException; UserCardManager.writeCardData declares it as thrown.
 */
package com.renletro.error;

public final class CardAccessException extends BaseCardException {
	public CardAccessException() {
	}

	public CardAccessException(String err) {
		super(err);
	}
}
