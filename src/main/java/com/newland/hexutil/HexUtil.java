/*
 * Formats bytes as uppercase hex pairs separated by single spaces. Two 256-entry lookup tables are
 * built once in the static block, so each byte costs only two array reads. The one-argument form
 * returns an empty string for null or empty input. The ranged form returns message text instead of
 * throwing when the input is empty or the offset lies past the end.
 */
package com.newland.hexutil;

public class HexUtil {
	private static final byte[] HIGH_NIBBLE_CHARS;
	private static final byte[] LOW_NIBBLE_CHARS;

	static {
		byte[] charMap = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };
		byte[] highNibbleChars = new byte[0x100];
		byte[] lowNibbleChars = new byte[0x100];
		for (int i = 0; i < 0x100; ++i) {
			// Index i is the unsigned byte value; e.g. for 0xA7, i >>> 4 = 0xA gives 'A' and i &
			// 0xF = 7 gives '7'.
			highNibbleChars[i] = charMap[i >>> 4];
			lowNibbleChars[i] = charMap[i & 0xF];
		}
		HIGH_NIBBLE_CHARS = highNibbleChars;
		LOW_NIBBLE_CHARS = lowNibbleChars;
	}

	public static String toHexString(byte[] data) {
		return (data == null || data.length == 0) ? "" : toHexString(data, 0, data.length);
	}

	public static String toHexString(final byte[] data, final int offset, final int length) {
		if (data == null || data.length == 0) {
			// This returns the word "empty", not the empty string that the one-argument form
			// returns for the same input.
			return "empty";
		}

		if (offset >= data.length) {
			return "out of length,totallen:" + data.length + ",offset:" + offset;
		}

		StringBuffer buffer = new StringBuffer();
		// The & 0xFF mask turns the signed byte into 0..255 so it can index the tables; e.g. byte
		// -1 becomes 255 and prints "FF".
		int value = data[offset] & 0xFF;
		buffer.append((char) HIGH_NIBBLE_CHARS[value]).append((char) LOW_NIBBLE_CHARS[value]);
		for (int i = offset + 1; i < data.length; ++i) {
			// Output stops at whichever comes first, the array end or length bytes from offset.
			// E.g. a 5-byte array with offset 3 and length 10 yields two pairs. A length of 0 or
			// less still emits the first byte.
			if (i - offset >= length) {
				break;
			}
			buffer.append(' ');
			int valuex = data[i] & 0xFF;
			buffer.append((char) HIGH_NIBBLE_CHARS[valuex]).append((char) LOW_NIBBLE_CHARS[valuex]);
		}

		return buffer.toString();
	}
}
