package com.evberia.custinforegist;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.NfcB;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowBasicTagTechnology;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.shadows.ShadowPausedSystemClock;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import readers.BtReader;
import readers.IdCard;
import readers.IdCardChip;
import readers.SanyuanServer;
import readers.SenterServer;
import readers.SunriseServer;

/**
 * The air around the phone under test: the Bluetooth ID-card readers in range (stand-ins from
 * stubs/devices, each answering its protocol on the socket the app opens to it) and the ID card
 * held to the phone's NFC. Wired in through the shadows below (robolectric.properties): a
 * discovery finds the readers in range, a socket to one of them connects to its stand-in, and an
 * NfcB tag talks to the held card's chip.
 */
public final class Radio {
	/**
	 * Keyed by MAC. Insertion order is kept so that a discovery reports readers in the order they
	 * were put in range.
	 */
	private static final Map<String, BtReader> readers = new LinkedHashMap<>();
	/**
	 * null means no card is held, and NfcB transceive then fails as a lost tag.
	 */
	private static IdCardChip heldCard;

	private Radio() {
	}

	/**
	 * No reader in range, no card held, Bluetooth off, NFC on; the vendors' decoding servers up on
	 * the ports the server's reader list (seed: readers) names.
	 */
	public static void reset() throws IOException {
		readers.clear();
		heldCard = null;
		// Bluetooth starts off, so each test must call bluetooth(true) before discovery or connect
		// can work.
		BluetoothAdapter.getDefaultAdapter().disable();
		Context app = RuntimeEnvironment.getApplication();
		// The NFC feature is declared before the adapter is fetched and enabled on the next line.
		shadowOf(app.getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_NFC, true);
		shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(true);
		java.util.Properties seed = new java.util.Properties();
		try (java.io.Reader in = new java.io.InputStreamReader(new java.io.FileInputStream("stubs/server/seed.properties"),
				java.nio.charset.StandardCharsets.UTF_8)) {
			seed.load(in);
		}
		// Each "|"-separated entry needs at least four "-"-separated fields: field 1 is the vendor
		// and field 3 its port. Unknown vendors start nothing.
		for (String vendor : seed.getProperty("readers", "").split("\\|")) {
			String[] f = vendor.split("-");
			if (f[1].equals("三元达")) {
				SanyuanServer.start(Integer.parseInt(f[3]));
			} else if (f[1].equals("信通") || f[1].equals("亿数")) {
				SenterServer.start(Integer.parseInt(f[3]));
			} else if (f[1].equals("森锐")) {
				SunriseServer.start(Integer.parseInt(f[3]));
			}
		}
	}

	/** Puts a reader NAME at MAC in range, with the card (a name in stubs/devices/cards, or "-" for none) on it. */
	public static void reader(String name, String mac, String card) throws IOException {
		// A reader already at this MAC with the same name is kept and only its card is replaced. A
		// different name replaces the reader.
		BtReader reader = readers.get(mac);
		if (reader == null || !reader.name.equals(name)) {
			reader = BtReader.forName(name);
			readers.put(mac, reader);
		}
		// null or "-" leaves the reader with no card.
		reader.card = card == null || card.equals("-") ? null : IdCard.load(card);
		BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
		// The device name is what the app sees for this address.
		shadowOf(device).setName(name);
	}

	/** Puts a reader of the caller's own making in range at MAC. */
	public static void put(String mac, BtReader reader) {
		readers.put(mac, reader);
		shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac)).setName(reader.name);
	}

	public static void bluetooth(boolean on) {
		if (on) {
			BluetoothAdapter.getDefaultAdapter().enable();
		} else {
			BluetoothAdapter.getDefaultAdapter().disable();
		}
	}

	/**
	 * Holds the card to the phone: the activity that asked for NFC tags (foreground dispatch) gets
	 * it as a new intent; false when none asked.
	 */
	public static boolean holdCard(String card, AppDriver driver) throws IOException {
		IdCard idCard = IdCard.load(card);
		heldCard = new IdCardChip(idCard);
		// Waits up to 10 s, driving the looper, for a live activity with NFC enabled to have
		// turned on foreground dispatch. An interrupt keeps its flag and stops the wait.
		Activity target = NfcShadow.dispatchTo;
		long end = System.currentTimeMillis() + 10000;
		while ((target == null || target.isFinishing() || !NfcAdapter.getDefaultAdapter(target).isEnabled())
				&& System.currentTimeMillis() < end) {
			// the screen may still be turning NFC dispatch on
			driver.follow();
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				break;
			}
			target = NfcShadow.dispatchTo;
		}
		if (target == null || target.isFinishing() || !NfcAdapter.getDefaultAdapter(target).isEnabled()) {
			return false;
		}
		// The same UID goes into the tag and into the intent's EXTRA_ID.
		byte[] uid = { 0x01, 0x02, 0x03, 0x04 };
		Bundle nfcB = new Bundle();
		nfcB.putByteArray("appdata", new byte[4]);
		nfcB.putByteArray("protinfo", new byte[] { (byte) 0x81, (byte) 0x81, 0 });
		Tag tag = ReflectionHelpers.callStaticMethod(Tag.class, "createMockTag",
				ClassParameter.from(byte[].class, uid), ClassParameter.from(int[].class, new int[] { 2 }),
				ClassParameter.from(Bundle[].class, new Bundle[] { nfcB }), ClassParameter.from(long.class, 0L));
		Intent intent = new Intent(NfcAdapter.ACTION_TECH_DISCOVERED).setClass(target, target.getClass())
				.putExtra(NfcAdapter.EXTRA_TAG, tag).putExtra(NfcAdapter.EXTRA_ID, uid);
		// Delivered as a new intent to the dispatch target, the way foreground dispatch delivers a
		// tag.
		driver.newIntent(target, intent);
		return true;
	}

	/** The phone's Bluetooth: a discovery finds the readers in range, then ends. */
	@Implements(BluetoothAdapter.class)
	public static class AdapterShadow extends ShadowBluetoothAdapter {
		@Implementation
		@Override
		protected boolean startDiscovery() {
			// With Bluetooth off, discovery returns false and broadcasts nothing.
			if (!isEnabled()) {
				return false;
			}
			super.startDiscovery();
			// Posted to the main looper, so the app's receivers run only after startDiscovery
			// returns and the looper is driven.
			new Handler(Looper.getMainLooper()).post(() -> {
				Context app = RuntimeEnvironment.getApplication();
				app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_STARTED));
				for (Map.Entry<String, BtReader> in : readers.entrySet()) {
					// If the app cancels during the broadcasts, no more readers are reported and
					// this sends no DISCOVERY_FINISHED.
					if (!isDiscovering()) {
						return;
					}
					Intent found = new Intent(BluetoothDevice.ACTION_FOUND)
							.putExtra(BluetoothDevice.EXTRA_DEVICE, BluetoothAdapter.getDefaultAdapter().getRemoteDevice(in.getKey()))
							.putExtra(BluetoothDevice.EXTRA_NAME, in.getValue().name)
							.putExtra(BluetoothDevice.EXTRA_RSSI, (short) -60);
					app.sendBroadcast(found);
				}
				if (isDiscovering()) {
					cancelDiscovery();
					app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
				}
			});
			return true;
		}
	}

	/** A remote device: each socket to it is a new one, bound to this device. */
	@Implements(BluetoothDevice.class)
	public static class DeviceShadow extends ShadowBluetoothDevice {
		@RealObject
		private BluetoothDevice device;

		private BluetoothSocket socket() {
			// Each call makes a new socket. mDevice is set so that getRemoteDevice() in connect()
			// yields this device's address.
			BluetoothSocket socket = Shadow.newInstanceOf(BluetoothSocket.class);
			ReflectionHelpers.setField(socket, "mDevice", device);
			return socket;
		}

		@Implementation
		@Override
		protected BluetoothSocket createRfcommSocketToServiceRecord(java.util.UUID uuid) {
			return socket();
		}

		@Implementation
		protected BluetoothSocket createInsecureRfcommSocketToServiceRecord(java.util.UUID uuid) {
			return socket();
		}

		@Implementation
		protected BluetoothSocket createRfcommSocket(int channel) {
			return socket();
		}

		@Implementation
		protected BluetoothSocket createInsecureRfcommSocket(int channel) {
			return socket();
		}
	}

	/** An SPP socket: connecting reaches the stand-in reader at the device's address, if in range. */
	@Implements(BluetoothSocket.class)
	public static class SocketShadow extends ShadowBluetoothSocket {
		@RealObject
		private BluetoothSocket socket;
		private Pipe toReader;
		private Pipe toApp;

		@Implementation
		@Override
		protected void connect() throws IOException {
			// Fails if Bluetooth is off or no reader is in range at that address, as an
			// unreachable device would.
			final BtReader reader = readers.get(socket.getRemoteDevice().getAddress());
			if (!BluetoothAdapter.getDefaultAdapter().isEnabled() || reader == null) {
				throw new IOException("read failed, socket might closed or timeout, read ret: -1");
			}
			super.connect();
			// One pipe per direction: the reader reads what the app writes and writes what the app
			// reads.
			toReader = new Pipe();
			toApp = new Pipe();
			Thread link = new Thread(() -> {
				try {
					reader.serve(toReader.in, toApp.out);
				} catch (IOException e) {
					// the link is closed
				} finally {
					// Closing toApp when serve() ends makes the app's blocked read fail instead of
					// hanging.
					toApp.close();
				}
			}, "reader " + reader.name);
			// Daemon, so a reader still serving does not keep the JVM alive after the tests.
			link.setDaemon(true);
			link.start();
		}

		@Implementation
		@Override
		protected InputStream getInputStream() {
			// Before connect() the pipes do not exist, so the superclass streams are returned.
			return toApp != null ? toApp.in : super.getInputStream();
		}

		@Implementation
		@Override
		protected OutputStream getOutputStream() {
			return toReader != null ? toReader.out : super.getOutputStream();
		}

		@Implementation
		@Override
		protected void close() throws IOException {
			super.close();
			// Closing both pipes wakes the reader thread and any read the app has blocked.
			if (toReader != null) {
				toReader.close();
				toApp.close();
			}
		}
	}

	/** The phone's NFC: remembers which activity takes tags by foreground dispatch. */
	@Implements(NfcAdapter.class)
	public static class NfcShadow extends ShadowNfcAdapter {
		static Activity dispatchTo;

		@Implementation
		@Override
		protected void enableForegroundDispatch(Activity activity, android.app.PendingIntent intent,
				android.content.IntentFilter[] filters, String[][] techLists) {
			super.enableForegroundDispatch(activity, intent, filters, techLists);
			// The last activity to enable dispatch is the target. Disabling by another activity
			// leaves it in place.
			dispatchTo = activity;
		}

		@Implementation
		@Override
		protected void disableForegroundDispatch(Activity activity) {
			super.disableForegroundDispatch(activity);
			if (dispatchTo == activity) {
				dispatchTo = null;
			}
		}
	}

	/** An NfcB tag: commands go to the chip of the card held to the phone. */
	@Implements(NfcB.class)
	public static class NfcBShadow extends ShadowBasicTagTechnology {
		@Implementation
		protected byte[] transceive(byte[] data) throws IOException {
			// A tag not connected, or no card held, fails every command.
			if (!isConnected() || heldCard == null) {
				throw new IOException("Tag was lost.");
			}
			return heldCard.transceive(data);
		}

		@Implementation
		protected int getMaxTransceiveLength() {
			return 253;
		}
	}

	/**
	 * The phone's clock: SystemClock.sleep off the main thread waits for real (and moves the
	 * paused clock on), so the readers' wait loops give the devices and servers time to answer.
	 */
	@Implements(android.os.SystemClock.class)
	public static class ClockShadow extends ShadowPausedSystemClock {
		@Implementation
		protected static void sleep(long millis) {
			// Off the main thread the wait is real, giving device and server threads time to
			// answer. The paused clock moves on in both cases, and the main thread is never
			// blocked.
			if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
				try {
					Thread.sleep(millis);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}
			ShadowPausedSystemClock.sleep(millis);
		}
	}

	/** One direction of a link: bytes written to out are read from in; a closed pipe fails reads with an IOException, as a closed Bluetooth socket does. */
	static final class Pipe {
		/**
		 * Unread bytes lie between start and end.
		 */
		private byte[] data = new byte[4096];
		private int start;
		private int end;
		private boolean closed;

		final InputStream in = new InputStream() {
			@Override
			public int read() throws IOException {
				byte[] one = new byte[1];
				return read(one, 0, 1) < 0 ? -1 : one[0] & 0xFF;
			}

			@Override
			public int read(byte[] b, int off, int len) throws IOException {
				synchronized (Pipe.this) {
					// Blocks until data arrives. Bytes written before close are still read, and
					// only a drained closed pipe throws, never returning -1.
					while (start == end) {
						if (closed) {
							throw new IOException("socket closed");
						}
						try {
							Pipe.this.wait();
						} catch (InterruptedException e) {
							throw new IOException(e);
						}
					}
					// Returns what is available, up to len, so a read may be short.
					int n = Math.min(len, end - start);
					System.arraycopy(data, start, b, off, n);
					start += n;
					return n;
				}
			}

			@Override
			public int available() throws IOException {
				synchronized (Pipe.this) {
					// Throws only when closed and drained, matching read().
					if (closed && start == end) {
						throw new IOException("socket closed");
					}
					return end - start;
				}
			}

			@Override
			public void close() {
				Pipe.this.close();
			}
		};

		final OutputStream out = new OutputStream() {
			@Override
			public void write(int b) throws IOException {
				write(new byte[] { (byte) b }, 0, 1);
			}

			@Override
			public void write(byte[] b, int off, int len) throws IOException {
				synchronized (Pipe.this) {
					if (closed) {
						throw new IOException("Broken pipe");
					}
					// Grows by copying the unread bytes to the front of a new array of twice
					// max(capacity, unread + len). For example, capacity 4096 with 100 unread and
					// len 5000 gives 10200.
					if (end + len > data.length) {
						byte[] bigger = new byte[Math.max(data.length, end - start + len) * 2];
						System.arraycopy(data, start, bigger, 0, end - start);
						end -= start;
						start = 0;
						data = bigger;
					}
					System.arraycopy(b, off, data, end, len);
					end += len;
					// Wakes readers waiting in read().
					Pipe.this.notifyAll();
				}
			}

			@Override
			public void close() {
				Pipe.this.close();
			}
		};

		/**
		 * Either end may close. Writes then fail at once, and reads fail once drained.
		 */
		synchronized void close() {
			closed = true;
			notifyAll();
		}
	}
}
