/*
 * Builds and checks the reader's link frames. wrapFrame places a body after a preamble, start
 * byte, length field and three header bytes, then adds a CRC over everything after the preamble.
 * parseFrame takes a frame that begins at the 0x04 byte, checks its length, end marker and CRC,
 * and copies the body out. ResponseProcessor wraps outgoing payloads with it, and ReceiveTask
 * parses incoming reader frames.
 */
package com.bluetooth.link;

public final class FrameCodec {
	// eight 0x55 bytes, then 0x04, length, header 00 0D 01, body, CRC and end marker 0x06
	public static int wrapFrame(byte[] body, int frameLen,
			byte[] out) {
		// j indexes out during the eight-byte preamble, and k tracks the write position
		// afterwards; the returned value is the full frame length, 17 plus frameLen.
		int i = 0;
		int j = 0;
		int k = 0;

		for(i = 0;;){
			if(i < 8){
				out[j] = 85;
				i++;
				j++;
			}else{
				out[j] = 4;
				int m = j + 1;
				// The length field counts its own two bytes, the three header bytes and the body,
				// little-endian: a 10-byte body stores 0F 00.
				out[m] = (byte)(frameLen + 5);
				k = m + 1;
				out[k] = (byte) (frameLen + 5 >> 8);
				k++;
				out[k] = 0;
				k++;
				out[k] = 13;
				k++;
				out[k] = 1;
				k++;

				if(frameLen != 0){
					System.arraycopy(body, 0, out, k, frameLen);
					k += frameLen;
				}

				// The CRC covers index 9 up to the end of the body; with a 10-byte body that is 15
				// bytes, and the whole frame is 27 bytes.
				int crc = Crc16Calculator.crc16(out, 9, k - 9);
				out[k] = (byte) crc;
				k++;
				out[k] = (byte)(crc >> 8);
				k++;
				out[k] = 6;

				return ++k;
			}
		}
	}

	public static int parseFrame(byte[] frame, int frameLen, byte[] out, int[] outLength) {
		if (frame[0] != 4)
			return -2;
		if (frameLen < 1 || frameLen > frame.length)
			return -3;
		if (frame[(frameLen - 1)] != 6)
			return -3;
		// The frame must be exactly 4 bytes longer than the length field (start byte, CRC pair,
		// end marker). The three header bytes are skipped without being checked when the body is
		// copied from index 6. Results are -2 for a wrong start byte, -3 for a bad size or end
		// marker, -4 for a length mismatch or an out buffer that is too small, -5 for a CRC
		// mismatch, and 0 for success.
		int bodyLen = (frame[1] & 0xFF | (frame[2] & 0xFF) << 8);
		if (frameLen != bodyLen + 4) {
			return -4;
		}
		if (bodyLen < 5 || bodyLen - 5 > out.length) {
			return -4;
		}
		int crc = Crc16Calculator.crc16(frame, 1, bodyLen);
		if ((frame[(frameLen - 3)] == (byte) crc)
				&& (frame[(frameLen - 2)] == (byte) (crc >> 8))) {
			System.arraycopy(frame, 6, out, 0,
					bodyLen - 5);
			outLength[0] = (bodyLen - 5);
			return 0;
		}
		return -5;
	}
}
