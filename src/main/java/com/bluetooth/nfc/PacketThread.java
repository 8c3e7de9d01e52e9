/*
 * Reads four data blocks from the card on its own thread and sends them to the server as one cla 1
 * ins 7 frame through a ResponseHandler. If any of the first three reads returns 0 bytes, it
 * reports -7 and stops the read instead.
 */
package com.bluetooth.nfc;

import com.bluetooth.link.NfcCardReader;
import com.bluetooth.link.PacketBuilder;

final class PacketThread extends Thread {
	private NfcReader owner;
	private byte[] packetBuffer = new byte[4096];
	private int[] packetLength = new int[1];

	PacketThread(NfcReader owner) {
		this.owner = owner;
	}

	public final void run() {
		NfcCardReader reader = this.owner.reader;
		byte[] packetBuffer = this.packetBuffer;
		int[] packetLen = this.packetLength;

		int i = 0;
		byte[] ctrlBuffer = new byte[2048];
		int len = 0;
		// the first three blocks are prefixed with their 2-byte little-endian length
		if (0 != (len = reader.readCardData(ctrlBuffer, (byte) 1, (byte) 34, (byte) 3, (byte) 17))) {
			packetBuffer[0] = (byte) len;
			packetBuffer[1] = (byte) (len >> 8);
			System.arraycopy(ctrlBuffer, 0, packetBuffer, 2, len);
			// The extra 2 bytes reserve room for the next block's length, written at i-2 and i-1.
			// With block lengths 10, 20, 30 and 5, the lengths sit at offsets 0, 12 and 34 and the
			// total is 71 bytes.
			i += 2 + len + 2;
			if (0 == (len = reader.readCardData(ctrlBuffer, (byte) 2, (byte) 16, (byte) 4, (byte) 18))) {
				i = 0;
			} else {
				packetBuffer[(i - 2)] = (byte) len;
				packetBuffer[(i - 1)] = (byte) (len >> 8);
				System.arraycopy(ctrlBuffer, 0, packetBuffer, i, len);
				i += len + 2;
				if (0 == (len = reader.readCardData(ctrlBuffer, (byte) 3, (byte) 48, (byte) 16, (byte) 19))) {
					i = 0;
				} else {
					packetBuffer[(i - 2)] = (byte) len;
					packetBuffer[(i - 1)] = (byte) (len >> 8);
					System.arraycopy(ctrlBuffer, 0, packetBuffer, i, len);
					i += len;
					// The fourth block is optional and is appended without a length.
					if (0 != (len = reader.readCardData(ctrlBuffer, (byte) 3, (byte) 48, (byte) 16, (byte) 33))) {
						System.arraycopy(ctrlBuffer, 0, packetBuffer, i, len);
						i += len;
					}
					packetLen[0] = i;
				}
			}
		}

		// Scrambled with the total length, so 71 bytes are XORed with 71.
		if (i > 0) {
			NfcReader.scramble(packetBuffer, packetLength[0]);
			owner.recvLength = PacketBuilder.build((byte) 1, (byte) 7, packetBuffer,
					packetLength[0], owner.recvBuffer);
			owner.startResponseThread();
		} else {
			owner.notifyError(-7);
			owner.stage = 5;
		}
	}
}
