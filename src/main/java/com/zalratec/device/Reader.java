package com.zalratec.device;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * The integrated Bluetooth ID-card reader: searches for readers, holds the SPP (RFCOMM) link to
 * the chosen one and exchanges the reader's command frames over it. Frames both ways are
 * AA AA AA 96 69, a big-endian length of the rest, the rest, and an XOR check byte over the length
 * and the rest: commands carry CMD and PARA, replies SW1 SW2 SW3 and data.
 */
public class Reader {
	/**
	 * The standard Serial Port Profile service UUID, which the RFCOMM socket looks up on the
	 * reader.
	 */
	private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
	private static final byte[] PREAMBLE = { (byte) 0xAA, (byte) 0xAA, (byte) 0xAA, (byte) 0x96, 0x69 };

	/** true while the link to the reader is up. */
	public boolean ready = false;
	private String address;
	private BluetoothSocket socket;
	private InputStream input;
	private OutputStream output;
	private Handler handler;
	private Context searchContext;
	private ReaderListener listener;
	private BroadcastReceiver receiver;

	/** Bluetooth is on. */
	public boolean isAvailable() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		return adapter != null && adapter.isEnabled();
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getDeviceName() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter == null || address == null) {
			return "";
		}
		String name = adapter.getRemoteDevice(address).getName();
		return name != null ? name : address;
	}

	/** Link state goes to this handler: what 1 when the link comes up, 0 when it goes down. */
	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	/** Starts a discovery; named devices go to listener.onDeviceFound, its end to onSearchStopped. */
	public void startSearch(Context context, ReaderListener searchListener) {
		// Ends any earlier search first, so at most one receiver is ever registered.
		stopSearch();
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter == null) {
			return;
		}
		this.searchContext = context;
		this.listener = searchListener;
		this.receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context ctx, Intent intent) {
				ReaderListener current = listener;
				if (current == null) {
					return;
				}
				if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
					BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
					// Callers pick readers by name, so unnamed devices are not reported.
					if (device != null && device.getName() != null) {
						// The RSSI is Short.MIN_VALUE when the broadcast carries no signal
						// strength.
						current.onDeviceFound(device, intent.getShortExtra(BluetoothDevice.EXTRA_RSSI, Short.MIN_VALUE));
					}
				} else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(intent.getAction())) {
					current.onSearchStopped();
				}
			}
		};
		IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
		filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		// The export flag only exists from API 33; the receiver must stay exported so the system's
		// Bluetooth broadcasts reach it.
		if (Build.VERSION.SDK_INT >= 33) {
			context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
		} else {
			context.registerReceiver(receiver, filter);
		}
		adapter.startDiscovery();
	}

	public void stopSearch() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter != null) {
			adapter.cancelDiscovery();
		}
		if (receiver != null) {
			// searchContext is always set together with receiver, so it is non-null here.
			searchContext.unregisterReceiver(receiver);
			receiver = null;
		}
		listener = null;
	}

	/** Opens the SPP link to the address set before; false when it can't be opened. */
	public synchronized boolean connect() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter == null || address == null) {
			return false;
		}
		try {
			// A running discovery slows an RFCOMM connect, so it is stopped before connecting.
			adapter.cancelDiscovery();
			socket = adapter.getRemoteDevice(address).createRfcommSocketToServiceRecord(SPP_UUID);
			socket.connect();
			input = socket.getInputStream();
			output = socket.getOutputStream();
			ready = true;
		} catch (IOException | IllegalArgumentException e) {
			e.printStackTrace();
			closeSocket();
		}
		// Sent on failure too, so the handler always hears the outcome of a connect.
		notifyState();
		return ready;
	}

	public synchronized void disconnect() {
		boolean wasReady = ready;
		closeSocket();
		// Only a link that was up reports going down, so repeated disconnects send one 0 at most.
		if (wasReady) {
			notifyState();
		}
	}

	/** Drops the search and the link, so the next use starts from a fresh connect. */
	public void reset() {
		stopSearch();
		disconnect();
	}

	/**
	 * Sends one command frame and reads the reply frame into response; returns the reply's length,
	 * or -1 when there is no link, no reply within timeout ms, or a bad check byte.
	 */
	public synchronized int transceive(int cmd, int para, byte[] response, int timeout) {
		// The output check also covers the link being dropped between calls.
		if (!ready || output == null) {
			return -1;
		}
		// The length 0x0003 counts CMD, PARA and the check byte. For example, cmd 0x20 and para
		// 0x01 give a check of 0x00^0x03^0x20^0x01 = 0x22.
		byte[] frame = new byte[10];
		System.arraycopy(PREAMBLE, 0, frame, 0, 5);
		frame[5] = 0;
		frame[6] = 3;
		frame[7] = (byte) cmd;
		frame[8] = (byte) para;
		frame[9] = (byte) (frame[5] ^ frame[6] ^ frame[7] ^ frame[8]);
		try {
			// A late reply to an earlier command must not be taken for this one.
			while (input.available() > 0) {
				input.skip(input.available());
			}
			output.write(frame);
			output.flush();
			// One deadline covers the whole reply, not each byte.
			long deadline = System.currentTimeMillis() + timeout;
			int matched = 0;
			while (matched < PREAMBLE.length) {
				int b = readByte(deadline);
				if (b < 0) {
					return -1;
				}
				if ((byte) b == PREAMBLE[matched]) {
					matched++;
				} else if ((byte) b == PREAMBLE[0]) {
					// On a stray AA after AA AA AA, the last three bytes are still AA AA AA, so
					// the match stays at 3; any other AA restarts the match at 1.
					matched = matched == 3 ? 3 : 1;
				} else {
					matched = 0;
				}
			}
			int high = readByte(deadline);
			int low = readByte(deadline);
			if (high < 0 || low < 0) {
				return -1;
			}
			// The length counts SW1 SW2 SW3, the data and the check byte, so 4 is the least. total
			// adds 5 preamble and 2 length bytes; for example, length 4 gives total 11.
			int length = (high << 8) | low;
			int total = 7 + length;
			// On this path the reply's remaining bytes stay unread; the drain before the next send
			// discards them.
			if (length < 4 || total > response.length) {
				return -1;
			}
			System.arraycopy(PREAMBLE, 0, response, 0, 5);
			response[5] = (byte) high;
			response[6] = (byte) low;
			// The check starts from the two length bytes and runs over every later byte except the
			// last, which is the check itself.
			byte check = (byte) (high ^ low);
			for (int i = 7; i < total; i++) {
				int b = readByte(deadline);
				if (b < 0) {
					return -1;
				}
				response[i] = (byte) b;
				if (i < total - 1) {
					check ^= (byte) b;
				}
			}
			// The returned length includes preamble and length bytes, since response holds the
			// whole frame from index 0.
			return check == response[total - 1] ? total : -1;
		} catch (IOException e) {
			e.printStackTrace();
			// An I/O error drops the link, which also sends a 0 to the handler.
			disconnect();
			return -1;
		}
	}

	/**
	 * Polls available() every 5 ms, so read() is only called when a byte is waiting and never
	 * blocks past the deadline. Returns -1 on timeout, on interrupt, or at end of stream.
	 */
	private int readByte(long deadline) throws IOException {
		while (input.available() == 0) {
			if (System.currentTimeMillis() > deadline) {
				return -1;
			}
			try {
				Thread.sleep(5L);
			} catch (InterruptedException e) {
				return -1;
			}
		}
		return input.read();
	}

	private void closeSocket() {
		// ready is cleared first, so transceive refuses at once even if closing fails.
		ready = false;
		if (socket != null) {
			try {
				socket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		socket = null;
		input = null;
		output = null;
	}

	private void notifyState() {
		Handler target = handler;
		if (target != null) {
			target.sendEmptyMessage(ready ? 1 : 0);
		}
	}
}
