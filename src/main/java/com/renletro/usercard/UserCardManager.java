/*
 * Process-wide singleton that takes a pending CardTask, registers it with the MasterClient and
 * sends the card type, encoded by TextEncoding.toGbkBytes, through sendAsync.
 */
package com.renletro.usercard;

import android.os.Parcel;

import com.renletro.codec.TextEncoding;
import com.renletro.dispatch.CardTask;
import com.renletro.error.CardAccessException;
import com.renletro.remote.ListenerRegistry;
import com.renletro.remote.MasterClient;

public final class UserCardManager {

	private static UserCardManager sInstance = new UserCardManager();
	private MasterClient store = MasterClient.getInstance();
	/**
	 * Always USERCARD, since sInstance is built only through the no-argument constructor.
	 */
	private String cardType;

	private UserCardManager() {
		this("USERCARD");
	}

	private UserCardManager(String cardType) {
		this.cardType = cardType;
	}

	public static UserCardManager getInstance() {
		return sInstance;
	}

	private synchronized boolean bindCard() {
		// When takePending returns null, nothing is registered and writeCardData sends nothing.
		CardTask listener = ListenerRegistry.takePending();
		if (listener == null) {
			return false;
		}
		store.addListener(listener);
		return true;
	}

	public final synchronized void writeCardData() throws CardAccessException {
		// Both methods lock this instance, so binding and sending happen together for one caller
		// at a time.
		if (bindCard()) {
			Parcel send = Parcel.obtain();
			try {
				send.writeByteArray(TextEncoding.toGbkBytes(cardType));
				store.sendAsync(send);
			} finally {
				send.recycle();
			}
		}
	}
}
