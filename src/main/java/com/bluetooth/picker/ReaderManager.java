package com.bluetooth.picker;

import com.evberia.custinforegist.CommonUtils;
import com.zalratec.device.Reader;

/**
 * The integrated Bluetooth reader shared by the screens: the Reader they search and connect with,
 * whether a connected reader has answered (ready), and the ID-card commands sent through it.
 */
public final class ReaderManager {
	private static final int TIMEOUT = 3000;
	private static ReaderManager instance = null;

	public Reader reader = new Reader();
	/** Set once a connected reader has answered the status query; cleared when a read finds none. */
	public boolean ready = false;

	/**
	 * Synchronized, so concurrent first calls still create a single instance.
	 */
	public static synchronized ReaderManager getInstance() {
		if (instance == null) {
			instance = new ReaderManager();
		}
		return instance;
	}

	/** The reader the commands below go through. */
	public void setCallback(Reader reader) {
		this.reader = reader;
	}

	/** Module status (11 FF): 1 when the reader answers 90, else 0. */
	public int queryStatus() {
		byte[] reply = new byte[64];
		int length = reader.transceive(0x11, 0xFF, reply, TIMEOUT);
		// The status byte sits at reply[9]. A reply shorter than 11 bytes counts as no answer.
		return (length >= 11 && reply[9] == (byte) 0x90) ? 1 : 0;
	}

	/** Module id (12 FF) as hex, or null without an answer. */
	public String queryVersion() {
		byte[] reply = new byte[64];
		int length = reader.transceive(0x12, 0xFF, reply, TIMEOUT);
		if (length < 11 || reply[9] != (byte) 0x90) {
			return null;
		}
		// Called with arguments 10 and length - 11, for example 10 and 9 for a 20-byte reply.
		return CommonUtils.bytesToHexRange(reply, 10, length - 11);
	}

	/** Readers that answer on the link: 1, or 0 when the link is down or the reader is silent. */
	public int queryCount() {
		// reader.ready is checked first, so no command goes out on a link that is down.
		return (reader.ready && queryStatus() == 1) ? 1 : 0;
	}

	/**
	 * Finds (20 01) and selects (20 02) the card, then reads its text and photo (30 01). The whole
	 * reply frame goes into out and its length into lengthInfo[0]; -1 when a step fails.
	 */
	public int exchange(short[] lengthInfo, byte[] out) {
		byte[] reply = new byte[64];
		int length = reader.transceive(0x20, 0x01, reply, TIMEOUT);
		// Finding a card answers 0x9F, not 0x90; the later steps expect 0x90.
		if (length < 11 || reply[9] != (byte) 0x9F) {
			return -1;
		}
		length = reader.transceive(0x20, 0x02, reply, TIMEOUT);
		if (length < 11 || reply[9] != (byte) 0x90) {
			return -1;
		}
		// The read goes straight into out, which must hold the whole text-and-photo reply; the
		// 64-byte buffer serves only the short replies.
		length = reader.transceive(0x30, 0x01, out, TIMEOUT);
		if (length < 11 || out[9] != (byte) 0x90) {
			return -1;
		}
		lengthInfo[0] = (short) length;
		return length;
	}
}
