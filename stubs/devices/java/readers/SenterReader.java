package readers;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * STAND-IN for the Senter Bluetooth reader the Xintong (ST...) and Yishu (BT...) choices use: a
 * card front end whose card files the vendor's server decodes (see {@link SenterServer}).
 * Requests: total length (2, little-endian, counting these two), AA AA AA 96 69, length (2,
 * big-endian), command, parameter, data, XOR check of length..data. Replies: total length (2,
 * little-endian), the answer, status SW1 SW2. Commands: 10 FF reset, 08 02 end of session and
 * 08 03 card data received (no reply); 08 01 the reader's name; 07 01 an APDU for the ID card on
 * the reader (its answer, 6A 82 without a card); 06 01 an APDU for a SIM (6A 82: no SIM slot).
 * A request with a bad check gets 6F 00.
 */
public final class SenterReader extends BtReader {
	SenterReader(String name) {
		super(name);
	}

	@Override
	public void serve(InputStream in, OutputStream out) throws IOException {
		while (true) {
			int total = read(in) | (read(in) << 8);
			byte[] frame = new byte[total];
			for (int i = 2; i < total; i++) {
				frame[i] = (byte) read(in);
			}
			if (total < 12 || (frame[2] & 0xFF) != 0xAA || (frame[6] & 0xFF) != 0x69) {
				reply(out, new byte[] { 0x6F, 0x00 });
				continue;
			}
			byte check = 0;
			for (int i = 7; i < total - 1; i++) {
				check ^= frame[i];
			}
			if (check != frame[total - 1]) {
				reply(out, new byte[] { 0x6F, 0x00 });
				continue;
			}
			int command = ((frame[9] & 0xFF) << 8) | (frame[10] & 0xFF);
			byte[] data = new byte[total - 12];
			System.arraycopy(frame, 11, data, 0, data.length);
			IdCard on = card;
			if (command == 0x0801) {
				byte[] label = name.getBytes();
				byte[] answer = new byte[label.length + 2];
				System.arraycopy(label, 0, answer, 0, label.length);
				answer[label.length] = (byte) 0x90;
				reply(out, answer);
			} else if (command == 0x0701) {
				reply(out, on == null ? new byte[] { 0x6A, (byte) 0x82 } : new IdCardChip(on).transceive(data));
			} else if (command == 0x0601) {
				reply(out, new byte[] { 0x6A, (byte) 0x82 });
			}
		}
	}

	private static void reply(OutputStream out, byte[] answer) throws IOException {
		byte[] frame = new byte[2 + answer.length];
		frame[0] = (byte) frame.length;
		frame[1] = (byte) (frame.length >> 8);
		System.arraycopy(answer, 0, frame, 2, answer.length);
		out.write(frame);
		out.flush();
	}
}
