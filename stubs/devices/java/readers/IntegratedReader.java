package readers;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * STAND-IN for the integrated Bluetooth ID-card reader (reader with its own security module).
 * Frames both ways: AA AA AA 96 69, length of the rest (2, big-endian), the rest, and an XOR check
 * of the length and the rest. Commands carry CMD PARA; replies SW1 SW2 SW3 and data:
 * 11 FF status (90), 12 FF module id (90 + 16 bytes), 20 01 find card (9F, 80 none),
 * 20 02 select card (90, 81 none), 30 01 read text and photo (90, then text length and photo
 * length (2 each, big-endian), text, photo; 41 without a card). A frame with a bad check gets
 * SW3 10; an unknown command 21.
 */
public final class IntegratedReader extends BtReader {
	IntegratedReader(String name) {
		super(name);
	}

	@Override
	public void serve(InputStream in, OutputStream out) throws IOException {
		while (true) {
			int matched = 0;
			while (matched < 5) {
				int b = read(in);
				int want = matched < 3 ? 0xAA : matched == 3 ? 0x96 : 0x69;
				matched = b == want ? matched + 1 : (b == 0xAA ? Math.min(matched, 2) + 1 : 0);
			}
			int high = read(in);
			int low = read(in);
			int length = (high << 8) | low;
			byte[] rest = new byte[length];
			int check = high ^ low;
			for (int i = 0; i < length; i++) {
				rest[i] = (byte) read(in);
				if (i < length - 1) {
					check ^= rest[i] & 0xFF;
				}
			}
			if (length < 3 || (byte) check != rest[length - 1]) {
				reply(out, 0x10, null);
				continue;
			}
			int command = ((rest[0] & 0xFF) << 8) | (rest[1] & 0xFF);
			IdCard on = card;
			switch (command) {
			case 0x11FF:
				reply(out, 0x90, null);
				break;
			case 0x12FF:
				reply(out, 0x90, ("05.01." + name).getBytes());
				break;
			case 0x2001:
				reply(out, on != null ? 0x9F : 0x80, new byte[4]);
				break;
			case 0x2002:
				reply(out, on != null ? 0x90 : 0x81, new byte[8]);
				break;
			case 0x3001:
				if (on == null) {
					reply(out, 0x41, null);
				} else {
					byte[] sam = on.samMessage();
					byte[] data = new byte[4 + 256 + 1024];
					System.arraycopy(sam, 10, data, 0, data.length);
					reply(out, 0x90, data);
				}
				break;
			default:
				reply(out, 0x21, null);
			}
		}
	}

	private static void reply(OutputStream out, int sw3, byte[] data) throws IOException {
		int dataLength = data == null ? 0 : data.length;
		int length = 3 + dataLength + 1;
		byte[] frame = new byte[7 + length];
		frame[0] = (byte) 0xAA;
		frame[1] = (byte) 0xAA;
		frame[2] = (byte) 0xAA;
		frame[3] = (byte) 0x96;
		frame[4] = 0x69;
		frame[5] = (byte) (length >> 8);
		frame[6] = (byte) length;
		frame[9] = (byte) sw3;
		if (data != null) {
			System.arraycopy(data, 0, frame, 10, dataLength);
		}
		byte check = 0;
		for (int i = 5; i < frame.length - 1; i++) {
			check ^= frame[i];
		}
		frame[frame.length - 1] = check;
		out.write(frame);
		out.flush();
	}
}
