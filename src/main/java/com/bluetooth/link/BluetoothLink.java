package com.bluetooth.link;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * Bluetooth SPP (RFCOMM) link to a separate reader, the twin of SocketClient: its
 * BluetoothReaderThread puts each whole 0x04..0x06 frame (preamble dropped) into a 4096-byte ring
 * and tells the callback; readFrame takes frames out of the ring, writeFrame sends them as built.
 */
public final class BluetoothLink {
	/**
	 * The standard Serial Port Profile service UUID; the reader must offer SPP under it, or
	 * createRfcommSocketToServiceRecord finds no channel.
	 */
	private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	private BluetoothSocket socket = null;
	private OutputStream output;
	InputStream input;
	private String address;
	private BluetoothReaderThread readerThread;
	ReaderCallback callback;
	boolean connected = false;
	boolean autoReconnect = false;

	/** Frame start seen and its end not yet; cleared with the receive state. */
	boolean inFrame = false;
	/** The first bytes of a frame split over two reads, partialLength of them. */
	byte[] buffer = new byte[5];
	int partialLength = 0;

	/**
	 * 4096 is both the ring size and the largest frame readFrame accepts. take and appendReceived
	 * wrap their indexes modulo the same 4096, so change them together.
	 */
	private byte[] ring = new byte[4096];
	private int writeIndex;
	private int readIndex;
	/**
	 * Unread byte count, from 0 to 4096. writeIndex equals readIndex both when the ring is empty
	 * and when it is full, and only this count tells the two apart.
	 */
	private int available;

	public BluetoothLink(ReaderCallback callback) {
		this.callback = callback;
	}

	public final void setAddress(String address) {
		this.address = address;
	}

	public final void setCallback(ReaderCallback callback) {
		this.callback = callback;
	}

	/** Opens the link to the address set before and starts its reader thread. */
	public final boolean connect() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter == null || !adapter.isEnabled() || address == null) {
			return false;
		}
		try {
			// Any running inquiry is stopped before connect(), which blocks until the link is up
			// or fails.
			adapter.cancelDiscovery();
			this.socket = adapter.getRemoteDevice(address).createRfcommSocketToServiceRecord(SPP_UUID);
			this.socket.connect();
			this.input = this.socket.getInputStream();
			this.output = this.socket.getOutputStream();
		} catch (IOException | IllegalArgumentException e) {
			e.printStackTrace();
			// Clears socket, so isOpen and isConnected report false after a failed attempt.
			closeQuietly();
			return false;
		}
		// Cleared before the reader thread starts, so no bytes left from an earlier link are taken
		// as the start of a frame.
		resetReceiveState(this);
		this.connected = true;
		this.readerThread = new BluetoothReaderThread(this);
		this.readerThread.start();
		return true;
	}

	/** A link that is still up starts over with an empty receive state; a lost one is opened again. */
	public final boolean reconnect() {
		if (!isConnected()) {
			closeQuietly();
			return connect();
		}
		resetReceiveState(this);
		return true;
	}

	public final boolean isConnected() {
		return this.connected && this.socket != null && this.socket.isConnected();
	}

	public final boolean isOpen() {
		return this.socket != null;
	}

	/** A link stays usable while its reader thread runs. */
	public final boolean isValid() {
		return this.readerThread != null && this.readerThread.isAlive();
	}

	public final void close() throws IOException {
		// connected drops first so writeFrame refuses new writes. The field is nulled before
		// close, so a second close finds null and does nothing.
		this.connected = false;
		BluetoothSocket s = this.socket;
		this.socket = null;
		if (s != null) {
			s.close();
		}
	}

	public final void disconnect() {
		closeQuietly();
	}

	public final boolean writeFrame(byte[] data, int length) {
		if (!this.connected || this.output == null) {
			return false;
		}
		try {
			this.output.write(data, 0, length);
			this.output.flush();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Takes one frame (0x04, 2-byte little-endian length L, ..., 0x06; L + 4 bytes in all) out of
	 * the ring within timeout ms; returns its length, or 0 when none came.
	 */
	public final int readFrame(byte[] frame, int timeout) {
		long deadline = System.currentTimeMillis() + timeout;
		while (true) {
			synchronized (this) {
				// Bytes before a frame start can't belong to a frame and are dropped.
				while (this.available > 0 && this.ring[this.readIndex] != 4) {
					take(1, null);
				}
				if (this.available >= 3) {
					// Example: bytes 0x10 0x00 after 0x04 give L = 16, so total = 20.
					int length = (this.ring[(this.readIndex + 1) % 4096] & 0xFF)
							| ((this.ring[(this.readIndex + 2) % 4096] & 0xFF) << 8);
					int total = length + 4;
					// A frame this long can never be taken. Only its 0x04 is dropped, so the scan
					// moves on to the next frame start.
					if (total > frame.length || total > this.ring.length) {
						take(1, null);
						continue;
					}
					// An incomplete frame stays in the ring. The lock is released for the 5 ms
					// sleep so the reader thread can append.
					if (this.available >= total) {
						take(total, frame);
						return total;
					}
				}
			}
			if (System.currentTimeMillis() > deadline) {
				return 0;
			}
			try {
				Thread.sleep(5L);
			} catch (InterruptedException e) {
				return 0;
			}
		}
	}

	/**
	 * Callers hold the lock on this and pass count <= available; out, when given, must hold count
	 * bytes.
	 */
	private void take(int count, byte[] out) {
		for (int i = 0; i < count; i++) {
			if (out != null) {
				out[i] = this.ring[this.readIndex];
			}
			this.readIndex = (this.readIndex + 1) % 4096;
			this.available--;
		}
	}

	private void closeQuietly() {
		try {
			close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	static void resetReceiveState(BluetoothLink link) {
		synchronized (link) {
			link.inFrame = false;
			link.partialLength = 0;
			link.writeIndex = 0;
			link.readIndex = 0;
			link.available = 0;
		}
	}

	/** Bytes that find the ring full are dropped, as in SocketClient. */
	static void appendReceived(BluetoothLink link, byte b) {
		// Same lock as readFrame and resetReceiveState, so the indexes and available change
		// together.
		synchronized (link) {
			if (link.available < 4096) {
				link.ring[link.writeIndex] = b;
				link.writeIndex = (link.writeIndex + 1) % 4096;
				link.available++;
			}
		}
	}

	/** The reader thread ended on a read error: the link is down and its socket closed. */
	static void onConnectionLost(BluetoothLink link) {
		// connected is cleared before the close, so writeFrame stops at once.
		link.connected = false;
		link.closeQuietly();
	}

	/** A device turned up or the inquiry ended: a running inquiry is stopped, as it slows connecting. */
	static void handleDiscovery() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter != null && adapter.isDiscovering()) {
			adapter.cancelDiscovery();
		}
	}
}
