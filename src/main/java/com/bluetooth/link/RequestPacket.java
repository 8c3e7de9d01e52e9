/*
 * Holds one reader command for PacketBuilder: CLA, INS, data, a sequence value and the markers
 * 0x7E and 0x7F. Callers set the fields, store encode()'s CRC as the sequence, and then build the
 * frame.
 */
package com.bluetooth.link;

public final class RequestPacket {
	private byte frameStart;
	private byte cla;
	private byte ins;
	private int dataLength;
	private byte[] data;
	private int sequence;
	private byte frameEnd;

	/**
	 * Returns a CRC16 over CLA, INS, the little-endian data length and the data, so 3 data bytes
	 * give a 7-byte buffer and no data gives 00 00 length bytes. Data must already hold at least
	 * dataLength bytes, because the copy reads that many.
	 */
	public final int encode() {
		byte[] buffer = new byte[4 + this.dataLength];
		buffer[0] = this.cla;
		buffer[1] = this.ins;
		if (this.dataLength > 0) {
			buffer[2] = (byte) this.dataLength;
			buffer[3] = (byte) (this.dataLength >> 8);
			System.arraycopy(this.data, 0, buffer, 4, this.dataLength);
		} else {
			buffer[2] = 0;
			buffer[3] = 0;
		}
		return Crc16Utils.crc16(buffer, 4 + this.dataLength);
	}

	public final void setCla(byte cla) {
		this.cla = cla;
	}

	public final void setDataLength(int dataLength) {
		this.dataLength = dataLength;
	}

	/**
	 * Copies the first length bytes into a new array, so later changes to source do not reach the
	 * packet.
	 */
	public final void setData(byte[] source, int length) {
		this.data = new byte[length];
		System.arraycopy(source, 0, this.data, 0, length);
	}

	public final byte getFrameStart() {
		return this.frameStart;
	}

	public final void setIns(byte ins) {
		this.ins = ins;
	}

	public final void setSequence(int sequence) {
		this.sequence = sequence;
	}

	public final void initFrameStart() {
		this.frameStart = 126;
	}

	public final byte getCla() {
		return this.cla;
	}

	public final byte getIns() {
		return this.ins;
	}

	public final int getDataLength() {
		return this.dataLength;
	}

	public final byte[] getData() {
		return this.data;
	}

	public final int getSequence() {
		return this.sequence;
	}

	public final byte getFrameEnd() {
		return this.frameEnd;
	}

	public final void initFrameEnd() {
		this.frameEnd = 127;
	}
}
