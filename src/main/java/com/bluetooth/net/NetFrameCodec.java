package com.bluetooth.net;

import com.bluetooth.link.CardResponse;
import com.bluetooth.link.Crc16Calculator;
import com.bluetooth.link.TlvMap;
import com.evberia.custinforegist.CommonUtils;

import java.io.IOException;

/**
 * Frames between the app and the card-decoding server, as SocketClient reads them: 0x7E, length L
 * (2, little-endian; the whole frame less 2), two head bytes, the session key (2 bytes, its 4 hex
 * digits), TLV entries as TlvMap writes them (length 2 LE counting itself and the tag, tag 2 LE,
 * value), CRC16 of length..entries (2, LE), 0x7F.
 * Requests: head bytes state and 1 for a key packet (else 0); entries 0301 device id (ASCII) and
 * 0101 the reader's compact packet.
 * Replies: head bytes SW1 SW2 (00 11: nothing for the reader), the session key for the next
 * request; entries 0201 status (4 bytes LE, 0 = ok, else a length byte and a GBK message may
 * follow) and 0102 or 0101 the compact packet for the reader.
 */
public final class NetFrameCodec {
	/** Channel sent in requests: 0 a Bluetooth reader, 1 the phone's NFC. */
	public static int state = 0;

	/** Wraps a reader packet for the server; returns the frame length, written into out. */
	public static int buildFrame(byte[] packet, int length, String deviceId,
			byte[] out, String sessionKey, boolean keyPacket) {
		// packet must hold length bytes, and out must have room for 10 bytes plus the encoded
		// entries.
		TlvMap tlv = new TlvMap();
		tlv.putTag("0301", deviceId.getBytes());
		byte[] body = new byte[length];
		System.arraycopy(packet, 0, body, 0, length);
		tlv.putTag("0101", body);
		byte[] entries = CommonUtils.hexToBytesIgnoreCase(tlv.toString());
		// The key's 4 hex digits become two bytes, high byte first: "1A2B" gives 0x1A then 0x2B. A
		// non-hex key throws NumberFormatException.
		int key = Integer.parseInt(sessionKey, 16);
		// 7 head bytes (0x7E, length, two head bytes, key), the entries, then CRC and 0x7F. With
		// 20 bytes of entries, total is 30 and the length field holds 28.
		int total = 7 + entries.length + 3;
		out[0] = 126;
		out[1] = (byte) (total - 2);
		out[2] = (byte) ((total - 2) >> 8);
		out[3] = (byte) state;
		out[4] = (byte) (keyPacket ? 1 : 0);
		out[5] = (byte) (key >> 8);
		out[6] = (byte) key;
		System.arraycopy(entries, 0, out, 7, entries.length);
		// The CRC spans the length field through the entries and is stored low byte first, the
		// same way parseResponse checks it.
		char crc = Crc16Calculator.crc16(out, 1, total - 4);
		out[total - 3] = (byte) crc;
		out[total - 2] = (byte) (crc >> 8);
		out[total - 1] = 127;
		return total;
	}

	/** Reads one whole reply frame; a bad start, end, length, CRC or entry throws. */
	public static CardResponse parseResponse(byte[] frame) throws IOException {
		int total = frame.length;
		// 10 bytes is the smallest frame: 7 head bytes plus the CRC and 0x7F, with no entries.
		if (total < 10 || frame[0] != 126 || frame[total - 1] != 127) {
			throw new IOException("bad frame start or end");
		}
		int length = (frame[1] & 0xFF) | ((frame[2] & 0xFF) << 8);
		if (length + 2 != total) {
			throw new IOException("bad frame length");
		}
		char crc = Crc16Calculator.crc16(frame, 1, total - 4);
		if (frame[total - 3] != (byte) crc || frame[total - 2] != (byte) (crc >> 8)) {
			throw new IOException("bad frame CRC");
		}
		CardResponse response = new CardResponse();
		response.setSw1(CommonUtils.bytesToHex(new byte[] { frame[3] }));
		response.setSw2(CommonUtils.bytesToHex(new byte[] { frame[4] }));
		response.setAppKey(CommonUtils.bytesToHex(new byte[] { frame[5], frame[6] }));
		TlvMap tlv = new TlvMap();
		int end = total - 3;
		int pos = 7;
		// Each entry needs a 4-byte header and a length of at least 4, since the length counts
		// itself and the tag. A length of 0 would stall the loop, and a longer one could read into
		// the CRC.
		while (pos < end) {
			if (pos + 4 > end) {
				throw new IOException("bad entry");
			}
			int entryLength = (frame[pos] & 0xFF) | ((frame[pos + 1] & 0xFF) << 8);
			int tag = (frame[pos + 2] & 0xFF) | ((frame[pos + 3] & 0xFF) << 8);
			if (entryLength < 4 || pos + entryLength > end) {
				throw new IOException("bad entry");
			}
			byte[] value = new byte[entryLength - 4];
			System.arraycopy(frame, pos + 4, value, 0, value.length);
			// The tag is kept as 4 lowercase hex digits of its little-endian value, so bytes 01 02
			// become "0201".
			tlv.putTag(String.format("%04x", tag), value);
			pos += entryLength;
		}
		response.setTlv(tlv);
		return response;
	}
}
