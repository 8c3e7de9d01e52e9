package readers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * STAND-IN for the Sanyuanda separate Bluetooth reader: a card front end without a security
 * module, whose card data the vendor's server decodes (see {@link SanyuanServer}); a reader
 * named U61... has the module inside and reads by itself.
 * Frames both ways: eight 55, 04, length L (2, little-endian), L bytes (a 3-byte head, the body,
 * CRC-16 of the length, head and body, 2 bytes little-endian), 06. Heads: 00 0D 01 carries a
 * packet of the server protocol (7E, CLA, INS, data length (2, little-endian), data, CRC-16 of
 * CLA..data, 7F), 00 0D 02 asks for the card's serial number (reply 00, length (2), DN) and
 * 00 0A 04 asks a U61 for the whole card (reply 00 and the module's 1295-byte message).
 * Packets: 05 01 starts a read (reply 06 01: 00 and the card's information, 01 without a card);
 * 02 INS with data XOR-ed with its length carries a card command for the chip (reply 01 INS,
 * 00, length, the chip's answer, XOR-ed the same way); after 02 05 the reader reads the chip's
 * files 11, 12, 13 (and 21 when not empty) and sends them as 01 07: each of the first three with
 * its length (2, little-endian) before it, XOR-ed with the total length.
 */
public final class SanyuanReader extends BtReader {
	SanyuanReader(String name) {
		super(name);
	}

	@Override
	public void serve(InputStream in, OutputStream out) throws IOException {
		while (true) {
			int fives = 0;
			int b;
			while ((b = read(in)) != 0x04 || fives < 8) {
				fives = b == 0x55 ? fives + 1 : 0;
			}
			int length = read(in) | (read(in) << 8);
			byte[] frame = new byte[3 + length + 1];
			frame[0] = 0x04;
			frame[1] = (byte) length;
			frame[2] = (byte) (length >> 8);
			for (int i = 3; i < frame.length; i++) {
				frame[i] = (byte) read(in);
			}
			int crc = crc16(frame, 1, length);
			if (length < 5 || frame[frame.length - 1] != 0x06 || frame[frame.length - 3] != (byte) crc
					|| frame[frame.length - 2] != (byte) (crc >> 8)) {
				continue;
			}
			byte[] body = new byte[length - 5];
			System.arraycopy(frame, 6, body, 0, body.length);
			IdCard on = card;
			int head = ((frame[4] & 0xFF) << 8) | (frame[5] & 0xFF);
			if (head == 0x0D02) {
				byte[] dn = on == null ? new byte[0] : on.dn;
				byte[] reply = new byte[3 + dn.length];
				reply[0] = (byte) (on == null ? 1 : 0);
				reply[1] = (byte) dn.length;
				System.arraycopy(dn, 0, reply, 3, dn.length);
				send(out, 0x0D02, reply);
			} else if (head == 0x0A04 && name.contains("U61")) {
				byte[] reply = new byte[1 + 1295];
				reply[0] = (byte) (on == null ? 1 : 0);
				if (on != null) {
					System.arraycopy(on.samMessage(), 0, reply, 1, 1295);
				}
				send(out, 0x0A04, reply);
			} else if (head == 0x0D01 && body.length >= 8 && body[0] == 0x7E) {
				packet(out, body, on);
			}
		}
	}

	private void packet(OutputStream out, byte[] p, IdCard on) throws IOException {
		int length = (p[3] & 0xFF) | ((p[4] & 0xFF) << 8);
		if (p.length != length + 8 || p[p.length - 1] != 0x7F) {
			return;
		}
		int crc = crc16(p, 1, length + 4);
		if (p[5 + length] != (byte) crc || p[6 + length] != (byte) (crc >> 8)) {
			return;
		}
		int cla = p[1];
		int ins = p[2];
		if (cla == 0x05 && ins == 0x01) {
			if (on == null) {
				send(out, 0x0D01, packet(0x06, 0x01, new byte[] { 1 }));
				return;
			}
			IdCardChip chip = new IdCardChip(on);
			byte[] info = chip.transceive(new byte[] { 0x00, (byte) 0xA4, 0, 0, 2, 0x60, 0x02 });
			info = chip.transceive(new byte[] { (byte) 0x80, (byte) 0xB0, 0, 0, 32 });
			byte[] data = new byte[2 + info.length];
			data[1] = 0x24;
			System.arraycopy(info, 0, data, 2, info.length);
			send(out, 0x0D01, packet(0x06, 0x01, data));
		} else if (cla == 0x02) {
			if (on == null) {
				send(out, 0x0D01, packet(0x01, ins, new byte[] { 1 }));
				return;
			}
			IdCardChip chip = new IdCardChip(on);
			byte[] apdu = new byte[length];
			System.arraycopy(p, 5, apdu, 0, length);
			scramble(apdu);
			byte[] answer = chip.transceive(apdu);
			byte[] data = new byte[2 + answer.length];
			data[1] = (byte) (answer.length + 1);
			System.arraycopy(answer, 0, data, 2, answer.length);
			scramble(data);
			send(out, 0x0D01, packet(0x01, ins, data));
			if (ins == 0x05) {
				ByteArrayOutputStream files = new ByteArrayOutputStream();
				file(chip, 0x11, 214, files);
				file(chip, 0x12, 256, files);
				file(chip, 0x13, 1024, files);
				byte[] extra = read(chip, 0x21, 1024);
				if (extra != null && !allZero(extra)) {
					files.write(extra);
				}
				byte[] all = files.toByteArray();
				scramble(all);
				send(out, 0x0D01, packet(0x01, 0x07, all));
			}
		}
	}

	private static void file(IdCardChip chip, int id, int size, ByteArrayOutputStream out) throws IOException {
		byte[] data = read(chip, id, size);
		out.write(size);
		out.write(size >> 8);
		out.write(data);
	}

	private static byte[] read(IdCardChip chip, int id, int size) {
		byte[] selected = chip.transceive(new byte[] { 0x00, (byte) 0xA4, 0, 0, 2, 0x60, (byte) id });
		if (selected[0] != (byte) 0x90) {
			return null;
		}
		byte[] data = new byte[size];
		for (int at = 0; at < size; at += 60) {
			int n = Math.min(60, size - at);
			byte[] part = chip.transceive(new byte[] { (byte) 0x80, (byte) 0xB0, (byte) (at >> 8), (byte) at, (byte) n });
			System.arraycopy(part, 0, data, at, n);
		}
		return data;
	}

	private static boolean allZero(byte[] data) {
		for (byte b : data) {
			if (b != 0) {
				return false;
			}
		}
		return true;
	}

	/** XOR with the low byte of the data's length, both ways. */
	static void scramble(byte[] data) {
		for (int i = 0; i < data.length; i++) {
			data[i] ^= (byte) data.length;
		}
	}

	static byte[] packet(int cla, int ins, byte[] data) {
		byte[] p = new byte[8 + data.length];
		p[0] = 0x7E;
		p[1] = (byte) cla;
		p[2] = (byte) ins;
		p[3] = (byte) data.length;
		p[4] = (byte) (data.length >> 8);
		System.arraycopy(data, 0, p, 5, data.length);
		int crc = crc16(p, 1, data.length + 4);
		p[5 + data.length] = (byte) crc;
		p[6 + data.length] = (byte) (crc >> 8);
		p[7 + data.length] = 0x7F;
		return p;
	}

	private static void send(OutputStream out, int head, byte[] body) throws IOException {
		int length = 3 + body.length + 2;
		byte[] frame = new byte[8 + 3 + length + 1];
		for (int i = 0; i < 8; i++) {
			frame[i] = 0x55;
		}
		frame[8] = 0x04;
		frame[9] = (byte) length;
		frame[10] = (byte) (length >> 8);
		frame[12] = (byte) (head >> 8);
		frame[13] = (byte) head;
		System.arraycopy(body, 0, frame, 14, body.length);
		int crc = crc16(frame, 9, length);
		frame[14 + body.length] = (byte) crc;
		frame[15 + body.length] = (byte) (crc >> 8);
		frame[16 + body.length] = 0x06;
		out.write(frame);
		out.flush();
	}
}
