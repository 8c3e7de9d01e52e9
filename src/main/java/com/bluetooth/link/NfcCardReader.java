/*
 * Talks to an NFC-B card through raw transceive calls. readCardData selects a file and reads it in
 * 60-byte blocks through sendApdu. readCardInfo sends a fixed command sequence, keeps eight bytes
 * of one reply as hex in the shared static cardId, and packs the last reply with a fixed suffix.
 * readCardLog returns one command's reply followed by two 0x1A bytes. Each method copies into a
 * caller buffer and reports the length through its return value or a one-element array; failures
 * return 0 or -1, and exceptions are printed rather than thrown.
 */
package com.bluetooth.link;

import android.nfc.tech.NfcB;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class NfcCardReader {
	/**
	 * Static, so the most recent readCardInfo on any instance sets it. It is null until then, and
	 * empty when that reply is shorter than eight bytes.
	 */
	public static String cardId = null;
	private NfcB nfcB;

	public NfcCardReader(NfcB nfcB) {
		this.nfcB = nfcB;
	}

	/**
	 * Produces upper-case hex with two digits per byte and no separator: {0x0A, 0xFF} gives
	 * "0AFF".
	 */
	private static String toHex(byte[] data) {
		String[] hexDigits = { "0", "1", "2", "3", "4", "5", "6", "7", "8",
				"9", "A", "B", "C", "D", "E", "F" };
		String str = "";
		for (int i = 0;; i++) {
			if (i >= data.length)
				return str;
			int j = 0xFF & data[i];
			str = new StringBuilder(String.valueOf(str)).append(
					hexDigits[(j >> 4 & 0xF)]).toString();
			str = new StringBuilder(String.valueOf(str)).append(
					hexDigits[(j & 0xF)]).toString();
		}
	}

	/**
	 * For a ByteArrayInputStream, available() is the unread count, so for a fresh stream this
	 * returns data.length.
	 */
	private static int availableLength(byte[] data) {
		InputStream input = new ByteArrayInputStream(data);
		int i = 0;
		try {
			i = input.available();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				input.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return i;
	}

	/**
	 * Reads blockCount blocks at offsets 0, 60, 120 and so on, then one last read of lastLength
	 * bytes; in mode 3 it also reads 16 bytes at offset 0x03F0. Every reply is appended to out,
	 * shortened by the count rule below. The method returns the total length. It returns 0 if the
	 * select fails, if any exchange fails, or if a reply leaves no data or would overflow out.
	 */
	public final int readCardData(byte[] out, byte mode,
			byte lastLength, byte blockCount, byte fileId) {
		byte[] selectCmd = new byte[7];
		selectCmd[1] = -92;
		selectCmd[4] = 2;
		selectCmd[5] = 96;
		selectCmd[6] = 17;
		byte[] readCmd = new byte[5];
		readCmd[0] = -128;
		readCmd[1] = -80;
		readCmd[4] = 60;
		byte[] selectResp = new byte[24];
		byte[] readBuf = new byte[1024];
		int[] respLen = new int[1];
		// The two data bytes of the select become 0x60 and fileId.
		selectCmd[6] = fileId;
		int i = 0;
		if (sendApdu(selectCmd, selectResp, respLen) == -1)
			return 0;
		// The select reply must begin with the status bytes 90 00.
		if ((selectResp[0] != -112) || (selectResp[1] != 0))
			return 0;
		int j = 0;
		short offset = 0;
		for (byte k = 0; k < blockCount; k++) {
			readCmd[2] = ((byte) (offset >> 8));
			readCmd[3] = ((byte) offset);
			if (sendApdu(readCmd, readBuf, respLen) == -1) {
				return 0;
			}
			// on the first block of file 0x21, count zero bytes; the read is abandoned when the count reaches 34
			if (i == 0) {
				i = 1;
				if (fileId == 33) {
					// A non-zero byte moves i1 to the reply length. If that length is 33 or more,
					// the scan stops at the first non-zero byte.
					for (int i1 = 0; i1 < 34; i1++, i1 = (byte) i1) {
						if (readBuf[(j + i1)] == 0) {
							i++;
							i = (byte) i;
							if (i == 34)
								return 0;
						} else {
							i1 = (byte) respLen[0];
						}
					}
				}
			}
			offset = (short) (offset + 60);
			// sendApdu adds one to the count for a reply ending 90 00, so subtracting three leaves
			// only the data: a 62-byte reply copies 60 bytes and excludes the status word.
			respLen[0] = (-3 + respLen[0]);
			if (respLen[0] <= 0 || respLen[0] > out.length - j) {
				return 0;
			}
			System.arraycopy(readBuf, 0, out, j,
					respLen[0]);
			j = j + respLen[0];
		}
		// The last read continues at the next offset: with blockCount 2, the reads are at 0 and 60
		// and then at 120 for lastLength bytes.
		readCmd[2] = ((byte) (offset >> 8));
		readCmd[3] = ((byte) offset);
		readCmd[4] = lastLength;
		if (sendApdu(readCmd, readBuf, respLen) == -1) {
			return 0;
		}
		respLen[0] = (-3 + respLen[0]);
		if (respLen[0] <= 0 || respLen[0] > out.length - j) {
			return 0;
		}
		System.arraycopy(readBuf, 0, out, j,
				respLen[0]);
		int total = j + respLen[0];
		if (mode != 3) {
			return total;
		}
		// Offset bytes 03 F0 address 0x03F0; this 16-byte read is appended after total.
		readCmd[2] = 3;
		readCmd[3] = -16;
		readCmd[4] = 16;
		if (sendApdu(readCmd, readBuf, respLen) == -1) {
			return 0;
		}
		respLen[0] = (-3 + respLen[0]);
		if (respLen[0] <= 0 || respLen[0] > out.length - total) {
			return 0;
		}
		System.arraycopy(readBuf, 0, out, total,
				respLen[0]);
		return total + respLen[0];
	}

	/**
	 * Copies the whole reply into response and stores its length, plus one when the reply ends 90
	 * 00. It returns 1 for any reply, and -1 when transceive or the copy throws; an empty reply
	 * also throws on the status check.
	 */
	public final int sendApdu(byte[] command,
			byte[] response, int[] responseLength) {
		try {
			byte[] reply = this.nfcB.transceive(command);
			byte b = (byte) availableLength(reply);
			System.arraycopy(reply, 0, response, 0, b);
			if ((reply[(-1 + reply.length)] == 0)
					&& (reply[(-2 + reply.length)] == -112)) {
				responseLength[0] = (b + 1);
				return 1;
			}
			responseLength[0] = b;
			return 1;
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
	}

	/**
	 * Sends the same two setup commands twice. The reply to the command between the two rounds
	 * becomes cardId. The method then sends a select with data bytes 0x60 0x02 and a 32-byte read,
	 * and that read's reply is packed into out.
	 */
	public final int readCardInfo(byte[] out, int[] outLength) {
		StringBuffer log = new StringBuffer();
		byte[] info;
		try {
			byte[] reqb = new byte[3];
			reqb[0] = 5;
			this.nfcB.transceive(reqb);

			byte[] command = new byte[9];
			command[0] = 29;
			command[6] = 8;
			command[7] = 1;
			command[8] = 8;
			this.nfcB.transceive(command);

			byte[] data = new byte[5];
			data[1] = 54;
			data[4] = 8;
			byte[] dnResp = this.nfcB.transceive(data);
			log.append("读Dn指令" + "\n");
			log.append("发:" + toHex(data) + "\n");
			log.append("收:" + toHex(dnResp) + "\n");
			if (dnResp.length >= 8) {
				cardId = toHex(dnResp).substring(0, 16);
			} else {
				cardId = "";
			}
			reqb = new byte[3];
			reqb[0] = 5;
			this.nfcB.transceive(reqb);

			command = new byte[9];
			command[0] = 29;
			command[6] = 8;
			command[7] = 1;
			command[8] = 8;
			this.nfcB.transceive(command);

			command = new byte[7];
			command[1] = -92;
			command[4] = 2;
			command[5] = 96;
			command[6] = 2;
			this.nfcB.transceive(command);

			byte[] readInfoCmd = new byte[5];
			readInfoCmd[0] = -128;
			readInfoCmd[1] = -80;
			readInfoCmd[4] = 32;
			data = this.nfcB.transceive(readInfoCmd);
			log.append("读固定信息指令" + "\n");
			log.append("发:" + toHex(readInfoCmd) + "\n");
			log.append("收:" + toHex(data) + "\n");

			info = data;
		} catch (IOException e) {
			e.printStackTrace();
			return -1;
		}
		// Output is laid out as 00, 0x24, the whole reply, its length written twice when the reply
		// ends 90 00 and once otherwise, then the 19 fixed bytes. A 34-byte reply ending 90 00
		// gives outLength 57.
		try {
			out[0] = 0;
			byte b1 = (byte) availableLength(info);
			int j = 0 + 1;
			out[j] = 36;
			System.arraycopy(info, 0, out, j + 1, b1);
			j += 1 + b1;
			if ((info[(-1 + info.length)] == 0)
					&& (info[(-2 + info.length)] == -112)) {
				int count = j + 1;
				out[j] = b1;
				j = count + 1;
				out[count] = b1;
			} else {
				int count = j + 1;
				out[j] = b1;
				j = count;
			}
			byte[] suffix = { 14, 80, 0, 0, 0, 0, -47, 3, -122, 5, 0, -128,
					-128, 66, -110, 3, 8, 48, 124 };
			System.arraycopy(suffix, 0, out, j, 19);
			int k = j + 19;
			outLength[0] = k;
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
		return 1;
	}

	/**
	 * Copies one command's reply into out, dropping the final byte when the reply ends 90 00 00,
	 * then appends 1A 1A. A 10-byte reply ending that way gives outLength 11. It returns -1 on I/O
	 * failure, on a reply under three bytes, or when out lacks room.
	 */
	public final int readCardLog(byte[] out, int[] outLength) {
		StringBuffer log = new StringBuffer();
		byte[] response;
		try {
			byte[] command = new byte[5];
			command[1] = -124;
			command[4] = 8;
			response = this.nfcB.transceive(command);
		} catch (IOException e) {
			e.printStackTrace();
			return -1;
		}
		if (response.length < 3) {
			return -1;
		}
		int j;
		if ((response[(-1 + response.length)] == 0)
				&& (response[(-2 + response.length)] == 0)
				&& (response[(-3 + response.length)] == -112)) {
			j = 0 - 1 + response.length;
		} else {
			j = 0 + response.length;
		}
		if (j + 2 > out.length) {
			return -1;
		}
		System.arraycopy(response, 0, out, 0, j);
		int count = j + 1;
		out[j] = 26;
		out[count] = 26;
		outLength[0] = (count + 1);
		return 1;
	}
}
