/*
 * Relays a card read between a connected NfcB tag and a remote server. The constructor fixes a
 * device id, init creates the socket client, and requestNfcForeground with onTagDiscovered
 * attaches an NfcCardReader to the tag. doHandshake passes a locally built cla 5 frame to
 * processPacket, which reads the card and starts a ResponseHandler thread to send the reply, and
 * then waits on state. Each server frame comes back through onSuccess to ReadTask, which either
 * hands a card command to processPacket again or delivers the identity. The threads share
 * recvBuffer, recvLength, statusCode, state and stage, and stage 5 means stop.
 */
package com.bluetooth.nfc;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.NfcB;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.bluetooth.link.Crc16Calculator;
import com.bluetooth.link.DeviceConnection;
import com.bluetooth.link.ErrorTable;
import com.bluetooth.link.IdentityCard2;
import com.bluetooth.link.MessageSender;
import com.bluetooth.link.NfcCardReader;
import com.bluetooth.link.PacketBuilder;
import com.bluetooth.link.ReaderCallback;
import com.bluetooth.link.RequestPacket;
import com.bluetooth.link.SocketClient;
import com.bluetooth.net.NetFrameCodec;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

public final class NfcReader implements ReaderCallback {
	byte[] buffer;
	IdentityCard2 identity;
	SocketClient connection;
	/**
	 * Result that doHandshake polls: 0 while waiting, 1 once ReadTask has delivered the identity,
	 * -1 after notifyError.
	 */
	int state = 0;
	Handler handler = null;
	/**
	 * Sent with each cla 1 frame by ResponseHandler; reset to FFFF by doHandshake and the cla 6
	 * path, and replaced by each server response's application key in ReadTask.
	 */
	String statusCode = "FFFF";
	/**
	 * Stop marker shared by every thread: 5 ends doHandshake's wait and keeps processPacket from
	 * starting a reply thread; ReadTask sets 4 after a rejected server result.
	 */
	int stage = 0;
	private NfcB nfcTag;
	private Context context;
	NfcCardReader reader;
	/**
	 * Static, so the id of the most recently constructed reader is what ResponseHandler puts in
	 * every frame.
	 */
	public static String deviceId = "0";
	private String account;
	private int keyIndex;
	int resultCode = 0;
	private int retries = 3;
	PacketBuilder crypto;
	MessageSender session = null;
	/**
	 * Outgoing frame built by processPacket or PacketThread and consumed by ResponseHandler, which
	 * dispatches on byte 1 (cla) and byte 2 (ins); recvLength holds its length.
	 */
	byte[] recvBuffer = new byte[4096];
	int recvLength = 0;

	public NfcReader(Handler handler, Context context) {
		this.handler = handler;
		this.context = context;
		TelephonyManager tm = (TelephonyManager) this.context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// This local shadows the static field; both static ids are set from it below.
		String deviceId = tm.getDeviceId();
		// A missing IMEI, or one containing fifteen zeros, is replaced by three random digits plus
		// the 17-character timestamp without its 4-digit year, giving a 16-character id; hh is the
		// 12-hour clock.
		if (deviceId == null || deviceId.isEmpty()
				|| deviceId.contains("000000000000000")) {
			// IMEI unavailable,use time into a string instead
			SimpleDateFormat dateFormat = new SimpleDateFormat(
					"yyyyMMddhhmmssSSS");
			System.out.println("Date to String "
					+ dateFormat.format(new Date()));
			String firstFiveDigit = randomSuffix();
			deviceId = firstFiveDigit
					+ dateFormat.format(new Date()).substring(4);
			System.out.println("Date to String " + deviceId);
		}
		// The same id goes to DeviceConnection and to the static field that ResponseHandler reads.
		DeviceConnection.deviceId = deviceId != null ? deviceId
				: "2015102615231234";
		this.deviceId = deviceId != null ? deviceId : "2015102615231234";

		crypto = new PacketBuilder();
	}

	/**
	 * 错误返回主线程
	 * 
	 * @param what
	 *            -负数
	 */
	void notifyError(int what) {
		// what must be negative, because its negation indexes both ErrorTable arrays: -7 sends
		// codes[7] as arg1 and messages[7] as obj.
		Message message = handler.obtainMessage();
		message.what = what;
		message.arg1 = ErrorTable.codes[0 - what];
		message.obj = ErrorTable.messages[0 - what];
		handler.sendMessage(message);
		try {
			// Stage 5 is set before closing so the handshake wait and further replies stop; state
			// -1 also ends doHandshake's wait.
			stage = 5;
			if (connection != null)
				connection.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		state = -1;
	}

	/**
	 * XORs the first len bytes with len & 255, so a second call restores the data. With len 5 each
	 * byte is XORed with 0x05; with len 256 the seed is 0 and nothing changes.
	 */
	public static void scramble(byte[] data, int len) {
		byte seed = 0;
		byte deltaSeed = (byte) (len & 255);
		if (seed == 0)
			seed = deltaSeed;

		for (int i = 0; i < len; ++i) {
			data[i] ^= seed;
		}
	}

	/**
	 * Validates one frame and answers it. Returns true only when the frame is well formed, its cla
	 * is 2 or 5, the card step did not return -1 and stage is not 5; in that case a
	 * ResponseHandler thread sends recvBuffer.
	 */
	final boolean processPacket(byte[] pakdata, int size) {
		boolean runThread = false;
		byte[] data = new byte[2048];
		int[] dataLen = new int[1];
		byte[] packetData = new byte[2048];
		int[] packetDataLen = new int[1];
		int ret = 0;
		// Frame layout: 0x7E, cla, ins, payload length (2 bytes little-endian), payload, CRC16 (2
		// bytes little-endian), 0x7F, so the frame is the payload length plus 8 bytes.
		if (size < 8 || size > pakdata.length) {
			Log.e("", "packet length illegal!");
			ret = -4;
		} else if (pakdata[0] != 126) {
			Log.e("", "packet header illegal!");
			ret = -2;
		} else if (pakdata[size - 1] != 127) {
			Log.e("", "packet ender illegal!");
			ret = -3;
		} else {
			int ipackLen = (pakdata[3] & 255) | (pakdata[4] & 255) << 8;
			if (size != ipackLen + 8 || ipackLen > data.length) {
				Log.e("", "packet length illegal!");
				ret = -4;
			} else {
				// The CRC covers cla through the last payload byte. With a 3-byte payload the
				// frame is 11 bytes and the CRC runs over bytes 1 to 7.
				char crc = Crc16Calculator.crc16(pakdata, 1, ipackLen + 4);
				if (pakdata[size - 3] == (byte) crc
						&& pakdata[size - 2] == (byte) (crc >> 8)) {
					System.arraycopy(pakdata, 5, data, 0, ipackLen);
					dataLen[0] = ipackLen;
					ret = 0;
				} else {
					Log.e("", "packet crc illegal!");
					ret = -5;
				}
			}
		}
		// The ret codes only select failure here; they are not reported.
		if (ret != 0)
			return false;
		if (pakdata[1] != 2 && pakdata[1] != 5)
			return false;
		switch (pakdata[1]) {
		case 2:
			// A cla 2 payload arrives XORed with its own length, as scramble produces; the loop
			// undoes this before copying the payload into src.
			byte seed = 0;
			byte deltaSeed = (byte) (dataLen[0] & 255);
			if (seed == 0)
				seed = deltaSeed;
			int i = 0;
			while (true) {
				if (i >= dataLen[0]) {
					byte[] src = new byte[dataLen[0]];
					for (int j = 0; j < dataLen[0]; ++j) {
						src[j] = data[j];
					}
					// Ins selects the card action. Each reply is scrambled with its own length and
					// framed as cla 1 with the ins echoed, except that 7 replies as 4 and 6
					// replies as 5.
					if (pakdata[2] == 1) {
						reader.sendApdu(src, packetData, packetDataLen);
						scramble(packetData, packetDataLen[0]);
						recvLength = PacketBuilder.build(
								(byte) 1,
								(byte) 1,
								packetData, packetDataLen[0], recvBuffer);

					} else if (pakdata[2] == 2) {
						ret = reader.readCardInfo(packetData, packetDataLen);
						scramble(packetData, packetDataLen[0]);
						recvLength = PacketBuilder.build(
								(byte) 1,
								(byte) 2,
								packetData, packetDataLen[0], recvBuffer);
					} else if (pakdata[2] == 4 || pakdata[2] == 7) {
						// Wrapped reply: status 0, a byte holding response length + 1, then the
						// response, so 10 response bytes give 12 bytes; on -1 the reply is the
						// single status byte 1.
						byte[] respData = new byte[1024];
						int[] respLen = new int[1];
						ret = reader.sendApdu(src, respData, respLen);

						if (ret != -1) {
							packetData[0] = 0;
							packetData[1] = ((byte) (respLen[0] + 1));
							System.arraycopy(respData, 0, packetData, 2,
									respLen[0]);
							packetDataLen[0] = (respLen[0] + 2);
							ret = 1;
						} else {
							packetData[0] = 1;
							packetDataLen[0] = 1;
							ret = -1;
						}
						scramble(packetData, packetDataLen[0]);
						recvLength = PacketBuilder.build((byte) 1, (byte) 4, packetData,
								packetDataLen[0], recvBuffer);
					} else if (pakdata[2] == 5 || pakdata[2] == 6) {
						byte[] respData = new byte[1024];
						int[] respLen = new int[1];
						ret = reader.sendApdu(src, respData, respLen);

						if (ret != -1) {
							packetData[0] = 0;
							packetData[1] = ((byte) (respLen[0] + 1));
							System.arraycopy(respData, 0, packetData, 2,
									respLen[0]);
							packetDataLen[0] = (respLen[0] + 2);
							ret = 1;
						} else {
							packetData[0] = 1;
							packetDataLen[0] = 1;
							ret = -1;
						}
						scramble(packetData, packetDataLen[0]);
						recvLength = PacketBuilder
								.build((byte) 1, (byte) 5, packetData,
										packetDataLen[0], recvBuffer);

					} else if (pakdata[2] == 8) {
						ret = reader.readCardLog(packetData, packetDataLen);
						scramble(packetData, packetDataLen[0]);
						recvLength = PacketBuilder
								.build((byte) 1, (byte) 8, packetData,
										packetDataLen[0], recvBuffer);

					} else if (pakdata[2] == 9) {
						ret = reader.readCardInfo(packetData, packetDataLen);
						scramble(packetData, packetDataLen[0]);
						recvLength = PacketBuilder
								.build((byte) 1, (byte) 9, packetData,
										packetDataLen[0], recvBuffer);
					}

					// Only a -1 from the card suppresses the reply. For ins 1, ret is not set by
					// the call, so that path always replies.
					if (ret != -1) {
						runThread = true;
					}
					break;
				}

				data[i] = (byte) (data[i] ^ seed);

				++i;
			}
			break;
		case 5:
			// Cla 5 is the handshake frame from doHandshake. Its card info goes out unscrambled as
			// cla 6 ins 1, which ResponseHandler forwards through the MessageSender.
			if (pakdata[2] == 1) {
				ret = reader.readCardInfo(packetData, packetDataLen);
			}
			if (ret != -1) {
				runThread = true;
				recvLength = PacketBuilder
						.build((byte) 6, (byte) 1, packetData, packetDataLen[0],
								recvBuffer);
			}
		}
		if ((!runThread) || (this.stage == 5)) {
			return false;
		}
		startResponseThread();
		return true;
	}

	/**
	 * Three random decimal digits used as the device id prefix.
	 */
	private static String randomSuffix() {
		String strRand = "0123456789";
		StringBuffer result = new StringBuffer();
		Random r = new Random();
		for (int i = 0; i < 3; i++) {
			int s = r.nextInt(strRand.length());
			char key = strRand.charAt(s);
			result.append(key);
		}
		return result.toString();
	}

	/**
	 * Must run before doHandshake, which uses the connection, account and key index set here.
	 */
	public final void init(String account, int keyIndex) {
		this.account = account;
		this.keyIndex = keyIndex;
		connection = new SocketClient(this);
	}

	/**
	 * Returns true when an NFC adapter exists and is enabled. The intent targets the context's own
	 * class with FLAG_ACTIVITY_SINGLE_TOP (536870912), and the cast requires the context to be
	 * that Activity.
	 */
	public final boolean requestNfcForeground() {
		if (this.context.getSystemService("nfc") != null) {
			NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter(this.context);
			if ((nfcAdapter != null) && (nfcAdapter.isEnabled())) {
				// Tags come back to the activity through onNewIntent; the system fills the tag
				// into the intent, so it must stay mutable.
				PendingIntent pendingIntent = PendingIntent.getActivity(
						this.context,
						0,
						new Intent(this.context, this.context.getClass())
								.addFlags(536870912), PendingIntent.FLAG_MUTABLE);
				nfcAdapter.enableForegroundDispatch((Activity) this.context, pendingIntent, null, null);
				return true;
			}
		}
		return false;
	}

	/**
	 * Accepts only TECH or TAG discovered intents. Returns true once an NfcB tag is connected and
	 * wrapped in a new NfcCardReader, which processPacket and PacketThread then use.
	 */
	public final boolean onTagDiscovered(Intent myIntent) {
		String intentAction = myIntent.getAction();
		if ((!"android.nfc.action.TECH_DISCOVERED".equals(intentAction))
				&& (!"android.nfc.action.TAG_DISCOVERED".equals(intentAction))) {
			return false;
		}
		Tag myTag = (Tag) myIntent.getParcelableExtra("android.nfc.extra.TAG");
		String[] s = myTag.getTechList();
		ArrayList<String> arr = new ArrayList<String>();
		int len = s.length;
		int i = 0;
		for (; i < len; i++) {
			String nid = s[i];
			arr.add(nid);
		}
		if (arr.contains("android.nfc.tech.NfcB")) {
			nfcTag = NfcB.get(myTag);
			try {
				nfcTag.connect();
				if (nfcTag.isConnected()) {
					reader = new NfcCardReader(nfcTag);
					return true;
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	public final void disableNfcDispatch() {
		NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter(this.context);
		if ((nfcAdapter != null) && (nfcAdapter.isEnabled()))
			nfcAdapter.disableForegroundDispatch((Activity) this.context);
	}

	/** Stops taking tags and lets go of the current one. */
	public final void disableNfc() {
		disableNfcDispatch();
		try {
			if (nfcTag != null)
				nfcTag.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** Ends the read under way: the handshake stops waiting, the server link closes, NFC is released. */
	public final void stop() {
		stage = 5;
		try {
			if (connection != null)
				connection.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		disableNfc();
	}

	/**
	 * Blocks the calling thread for up to 15 seconds of uptime, polling state once a second.
	 */
	public final void doHandshake() {
		NetFrameCodec.state = 1;
		if (!connection.connect(account, keyIndex)) {
			notifyError(-11);
			return;
		}
		if (session == null) {
			session = new MessageSender();
		}
		long deadLine = SystemClock.uptimeMillis() + 15000;
		retries = 3;
		// The loop makes one pass: it either returns on error or breaks after the frame is
		// handled.
		while ((--retries) >= 0) {
			if (deadLine < SystemClock.uptimeMillis()) {
				notifyError(-7);
				return;
			} else {
				stage = 0;
				state = 0;
				statusCode = "FFFF";

				// The frame is built locally and handed to processPacket, not sent, so its cla 5
				// ins 1 starts the card-info read; with no payload it is 8 bytes.
				byte[] packet = new byte[2048];
				RequestPacket reqPacket = new RequestPacket();
				reqPacket.initFrameStart();
				reqPacket.setCla((byte) 5);
				reqPacket.setIns((byte) 1);
				reqPacket.setDataLength(0);
				int sequence = reqPacket.encode();
				reqPacket.setSequence(sequence);
				reqPacket.initFrameEnd();
				byte[] frameData = new byte[4000];
				frameData[0] = reqPacket.getFrameStart();
				frameData[1] = reqPacket.getCla();
				frameData[2] = reqPacket.getIns();
				frameData[3] = ((byte) reqPacket.getDataLength());
				frameData[4] = ((byte) (reqPacket.getDataLength() >> 8));

				int dataLen = 5;
				if (reqPacket.getDataLength() > 0) {
					byte[] data2 = reqPacket.getData();
					int len2 = reqPacket.getDataLength();
					System.arraycopy(data2, 0, frameData, 5, len2);
					dataLen = 5 + reqPacket.getDataLength();
				}
				// The sequence fills the two bytes that processPacket checks as the CRC.
				frameData[dataLen] = ((byte) reqPacket.getSequence());
				dataLen++;
				frameData[dataLen] = ((byte) (reqPacket.getSequence() >> 8));
				dataLen++;
				frameData[dataLen] = reqPacket.getFrameEnd();
				dataLen++;
				int dataLen2 = dataLen;
				System.arraycopy(frameData, 0, packet, 0, dataLen2);
				if (!this.processPacket(packet, dataLen2)) {
					notifyError(-7);
					return;
				}
				break;
			}
		}
		// Ends on the deadline, when state leaves 0 (1 from ReadTask, -1 from notifyError), or
		// when stop or notifyError sets stage 5.
		while (true) {
			if (deadLine < SystemClock.uptimeMillis()) {
				notifyError(-7);
				stage = 5;
				return;
			}
			if (state != 0)
				break;
			SystemClock.sleep(1000L);
			if (stage == 5)
				return;
		}
		if (state == 1) {
			stage = 5;
			return;
		}
		stage = 5;
	}

	/**
	 * Started by ResponseHandler after a cla 1 ins 5 reply, so the card's data blocks are read
	 * next.
	 */
	final void startPacketThread() {
		PacketThread packetThread = new PacketThread(this);
		packetThread.start();
	}

	final void startResponseThread() {
		ResponseHandler responsehandler = new ResponseHandler(this);
		new Thread(responsehandler).start();
	}

	/**
	 * Each callback reads the next server frame on its own thread through ReadTask.
	 */
	@Override
	public final void onSuccess() {
		new Thread(new ReadTask(this)).start();
	}

	@Override
	public final void onFailure() {
	}
}
