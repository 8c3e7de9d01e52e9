package readers;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * STAND-IN for the Sunrise (森锐) Bluetooth reader (SR...): a card front end whose card the
 * vendor's server reads through it (see {@link SunriseServer}).
 * Packets both ways: 55 AA, length (2, little-endian; the body plus 2), command, status, body, one
 * trailer byte. Commands: 90 open the card (status 0 and the card's serial number and ATQB; 1
 * without a card), 28 the reader's serial number and 26 its version (ASCII), 12, A4 and A5 an
 * APDU for the card (status 0 and its answer; 1 without a card), 91 end of read (status 0). Others
 * get status FF.
 */
public final class SunriseReader extends BtReader {
	SunriseReader(String name) {
		super(name);
	}

	@Override
	public void serve(InputStream in, OutputStream out) throws IOException {
		DataInputStream data = new DataInputStream(in);
		while (true) {
			byte[] head = new byte[4];
			data.readFully(head);
			int length = (head[2] & 0xFF) | ((head[3] & 0xFF) << 8);
			int command = data.readUnsignedByte();
			data.readUnsignedByte();
			byte[] body = new byte[Math.max(0, length - 2)];
			data.readFully(body);
			data.readUnsignedByte();
			IdCard on = card;
			switch (command) {
			case 0x90:
				if (on == null) {
					send(out, command, 1, new byte[0]);
				} else {
					byte[] open = new byte[20];
					System.arraycopy(on.dn, 0, open, 0, 8);
					System.arraycopy(new IdCardChip(on).transceive(new byte[] { 0x05, 0, 0 }), 0, open, 8, 12);
					send(out, command, 0, open);
				}
				break;
			case 0x28:
				send(out, command, 0, "S0E7BA3039".getBytes());
				break;
			case 0x26:
				send(out, command, 0, ("SR V2.0 " + name).getBytes());
				break;
			case 0x12:
			case 0xA4:
			case 0xA5:
				if (on == null) {
					send(out, command, 1, new byte[0]);
				} else {
					send(out, command, 0, new IdCardChip(on).transceive(body));
				}
				break;
			case 0x91:
				send(out, command, 0, new byte[0]);
				break;
			default:
				send(out, command, 0xFF, new byte[0]);
			}
		}
	}

	static void send(OutputStream out, int command, int status, byte[] body) throws IOException {
		byte[] packet = new byte[7 + body.length];
		packet[0] = 0x55;
		packet[1] = (byte) 0xAA;
		packet[2] = (byte) (body.length + 2);
		packet[3] = (byte) ((body.length + 2) >> 8);
		packet[4] = (byte) command;
		packet[5] = (byte) status;
		System.arraycopy(body, 0, packet, 6, body.length);
		out.write(packet);
		out.flush();
	}
}
