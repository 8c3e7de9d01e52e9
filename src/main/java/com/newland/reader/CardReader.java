/*
 * Abstract front for an audio-jack card reader that shares one ReaderImpl between callers.
 * getInstance builds the instance on the first call. A later call with a different listener resets
 * the existing reader and rebinds it rather than building another. release() clears the shared
 * instance so the next getInstance call constructs a fresh one.
 */
package com.newland.reader;

import android.content.Context;

import com.newland.reader.impl.ReaderImpl;
import com.renletro.au.ControllerListener;
import com.renletro.au.ControllerState;

public abstract class CardReader {
	public static final int ERROR_UNKNOWN = -1;
	public static final int ERROR_GENERIC = -2;
	public static final int ERROR_KEY_NOT_SET = -3;
	public static final String SDK_VERSION = "3.2.1_ME11";
	private static CardReader instance = null;

	public static CardReader getInstance(final Context context, final ControllerListener listener) {
		if (instance == null) {
			synchronized (CardReader.class) {
				if (instance == null) {
					instance = new ReaderImpl(context, listener);
				}
			}
		} else if (!instance.getListener().equals(listener)) {
			instance.reset();
			instance.setListener(listener);
		}

		return instance;
	}

	public void release() {
		reset();
		instance = null;
	}

	public abstract void setPacketSize(int size);

	protected void setListener(final ControllerListener listener) {
	}

	public abstract void setOutputEnabled(boolean enable);

	public abstract boolean sendData(byte[] data);

	public abstract boolean isReady();

	public abstract ControllerState getState();

	public abstract void startDetect();

	public abstract void reset();

	public abstract boolean isHeadsetConnected();

	protected ControllerListener getListener() {
		// ReaderImpl overrides this to return its listener.
		return null;
	}
}
