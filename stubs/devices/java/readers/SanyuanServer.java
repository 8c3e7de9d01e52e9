package readers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.Charset;
import java.security.SecureRandom;

/**
 * STAND-IN for the Sanyuanda card-decoding server (the vendor's service can't be had): on
 * loopback, it drives a read through the phone, which relays its packets to the reader (or to the
 * card by the phone's NFC), and decodes the card files into text and photo.
 * Frames both ways: 7E, length (2, little-endian; the frame less 2), two head bytes, session key
 * (2), entries (length (2, LE, counting itself and the tag), tag (2, LE), value), CRC-16 of
 * length..entries (2, LE), 7F. The phone sends its device id (0301) and a packet (0101) as
 * SanyuanReader describes; it answers status (0201: 4 bytes LE, 0 = ok; else a length byte and a
 * GBK message) and a packet for the reader (0102), with a new session key the next frame must
 * carry. A read: key packet 03 02 -> 02 05 (a card command); 01 05 (its answer) -> nothing;
 * 01 07 (the files) -> 04 01: 00, text length and photo length (2 each, big-endian), text (256),
 * photo (1024), or 04 01 01 when the files don't decode.
 */
public final class SanyuanServer {
	private static final Charset GBK = Charset.forName("GBK");
	private final SecureRandom random = new SecureRandom();

	/** Starts the server on the loopback port once in this JVM; see {@link LoopbackServer#start}. */
	public static void start(int port) throws IOException {
		LoopbackServer.start("sanyuan", port, new SanyuanServer()::serve);
	}

	void serve(Socket socket) {
		try (Socket s = socket) {
			InputStream in = s.getInputStream();
			OutputStream out = s.getOutputStream();
			int sessionKey = -1;
			while (true) {
				int b;
				while ((b = in.read()) != 0x7E) {
					if (b < 0) {
						return;
					}
				}
				int length = BtReader.read(in) | (BtReader.read(in) << 8);
				byte[] frame = new byte[length + 2];
				frame[0] = 0x7E;
				frame[1] = (byte) length;
				frame[2] = (byte) (length >> 8);
				for (int i = 3; i < frame.length; i++) {
					frame[i] = (byte) BtReader.read(in);
				}
				int total = frame.length;
				int crc = BtReader.crc16(frame, 1, total - 4);
				if (total < 10 || frame[total - 1] != 0x7F || frame[total - 3] != (byte) crc
						|| frame[total - 2] != (byte) (crc >> 8)) {
					refuse(out, "数据帧校验错误");
					continue;
				}
				boolean keyPacket = frame[4] == 1;
				int key = ((frame[5] & 0xFF) << 8) | (frame[6] & 0xFF);
				byte[] p = entry(frame, 0x0101);
				if (p == null || p.length < 8) {
					refuse(out, "缺少读卡数据");
					continue;
				}
				if (!keyPacket && key != sessionKey) {
					refuse(out, "会话已失效");
					continue;
				}
				int dataLength = (p[3] & 0xFF) | ((p[4] & 0xFF) << 8);
				int packetCrc = BtReader.crc16(p, 1, dataLength + 4);
				if (p.length != dataLength + 8 || p[5 + dataLength] != (byte) packetCrc
						|| p[6 + dataLength] != (byte) (packetCrc >> 8)) {
					refuse(out, "读卡数据校验错误");
					continue;
				}
				byte[] data = new byte[dataLength];
				System.arraycopy(p, 5, data, 0, dataLength);
				if (keyPacket && p[1] == 0x03 && p[2] == 0x02) {
					sessionKey = random.nextInt(0xFFFF);
					byte[] challenge = { 0x00, (byte) 0x84, 0x00, 0x00, 0x08 };
					SanyuanReader.scramble(challenge);
					reply(out, sessionKey, SanyuanReader.packet(0x02, 0x05, challenge));
				} else if (p[1] == 0x01 && p[2] == 0x07) {
					sessionKey = random.nextInt(0xFFFF);
					SanyuanReader.scramble(data);
					reply(out, sessionKey, SanyuanReader.packet(0x04, 0x01, decode(data)));
				} else if (p[1] != 0x01) {
					refuse(out, "不支持的读卡数据");
				}
			}
		} catch (IOException e) {
			// the phone closed the link
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
	}

	/** The card files (each of 11, 12, 13 after its length) into the card's text and photo. */
	private static byte[] decode(byte[] files) {
		int at = 0;
		byte[][] file = new byte[3][];
		for (int i = 0; i < 3; i++) {
			if (at + 2 > files.length) {
				return new byte[] { 1 };
			}
			int n = (files[at] & 0xFF) | ((files[at + 1] & 0xFF) << 8);
			at += 2;
			if (at + n > files.length) {
				return new byte[] { 1 };
			}
			file[i] = new byte[n];
			System.arraycopy(files, at, file[i], 0, n);
			at += n;
		}
		if (file[1].length != 256 || file[2].length != 1024) {
			return new byte[] { 1 };
		}
		byte[] out = new byte[5 + 256 + 1024];
		out[1] = 0x01;
		out[3] = 0x04;
		System.arraycopy(file[1], 0, out, 5, 256);
		System.arraycopy(file[2], 0, out, 261, 1024);
		return out;
	}

	private static byte[] entry(byte[] frame, int tag) {
		int at = 7;
		int end = frame.length - 3;
		while (at + 4 <= end) {
			int n = (frame[at] & 0xFF) | ((frame[at + 1] & 0xFF) << 8);
			int t = (frame[at + 2] & 0xFF) | ((frame[at + 3] & 0xFF) << 8);
			if (n < 4 || at + n > end) {
				return null;
			}
			if (t == tag) {
				byte[] value = new byte[n - 4];
				System.arraycopy(frame, at + 4, value, 0, value.length);
				return value;
			}
			at += n;
		}
		return null;
	}

	private void reply(OutputStream out, int key, byte[] packet) throws IOException {
		send(out, 0x0000, key, new byte[4], packet);
	}

	private void refuse(OutputStream out, String message) throws IOException {
		byte[] text = message.getBytes(GBK);
		byte[] status = new byte[5 + text.length];
		status[0] = 1;
		status[4] = (byte) text.length;
		System.arraycopy(text, 0, status, 5, text.length);
		send(out, 0x0000, 0xFFFF, status, null);
	}

	private static void send(OutputStream out, int sw, int key, byte[] status, byte[] packet) throws IOException {
		ByteArrayOutputStream entries = new ByteArrayOutputStream();
		put(entries, 0x0201, status);
		if (packet != null) {
			put(entries, 0x0102, packet);
		}
		byte[] body = entries.toByteArray();
		int total = 7 + body.length + 3;
		byte[] frame = new byte[total];
		frame[0] = 0x7E;
		frame[1] = (byte) (total - 2);
		frame[2] = (byte) ((total - 2) >> 8);
		frame[3] = (byte) (sw >> 8);
		frame[4] = (byte) sw;
		frame[5] = (byte) (key >> 8);
		frame[6] = (byte) key;
		System.arraycopy(body, 0, frame, 7, body.length);
		int crc = BtReader.crc16(frame, 1, total - 4);
		frame[total - 3] = (byte) crc;
		frame[total - 2] = (byte) (crc >> 8);
		frame[total - 1] = 0x7F;
		out.write(frame);
		out.flush();
	}

	private static void put(ByteArrayOutputStream out, int tag, byte[] value) {
		int n = 4 + value.length;
		out.write(n);
		out.write(n >> 8);
		out.write(tag);
		out.write(tag >> 8);
		out.write(value, 0, value.length);
	}
}
