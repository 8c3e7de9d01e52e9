package readers;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * STAND-IN for a Bluetooth ID-card reader (no reader can be had here): a device with a name, an
 * ID card lying on it or none, that answers its vendor's protocol on an SPP link. The kind is
 * told by the name, as the app tells them apart: SYD, HOD or U (U61 reads by itself) the
 * Sanyuanda relay reader, ST (Xintong) or BT (Yishu) the Senter reader, SR the Sunrise reader,
 * any other name the integrated reader.
 */
public abstract class BtReader {
	public final String name;
	/** The card on the reader, or null. */
	public volatile IdCard card;

	protected BtReader(String name) {
		this.name = name;
	}

	public static BtReader forName(String name) {
		if (name.startsWith("SYD") || name.startsWith("HOD") || name.startsWith("U")) {
			return new SanyuanReader(name);
		}
		if (name.startsWith("ST") || name.startsWith("BT")) {
			return new SenterReader(name);
		}
		if (name.startsWith("SR")) {
			return new SunriseReader(name);
		}
		return new IntegratedReader(name);
	}

	/** Answers what the app sends on one link until it closes. */
	public abstract void serve(InputStream in, OutputStream out) throws IOException;

	/** CRC-16 (polynomial 1021, start 0) the readers and their servers check frames with. */
	public static int crc16(byte[] data, int offset, int length) {
		int crc = 0;
		for (int i = offset; i < offset + length; i++) {
			crc ^= (data[i] & 0xFF) << 8;
			for (int b = 0; b < 8; b++) {
				crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
			}
			crc &= 0xFFFF;
		}
		return crc;
	}

	static int read(InputStream in) throws IOException {
		int b = in.read();
		if (b < 0) {
			throw new IOException("link closed");
		}
		return b;
	}
}
