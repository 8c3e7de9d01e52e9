package com.bluetooth.link;

public final class MessageSender {
	/**
	 * Builds a frame with CLA 3 and INS 2 whose sequence field holds the CRC of the encoded body;
	 * returns the frame length, copied into out.
	 */
	public static int sendPacket(int length, byte[] data,
			byte[] out, String sessionKey) {
		new PacketBuilder();
		RequestPacket req = new RequestPacket();
		req.initFrameStart();
		req.setCla((byte) 3);
		req.setIns((byte) 2);
		req.setDataLength(length);
		req.setData(data, length);
		int j = req.encode();
		req.setSequence(j);
		req.initFrameEnd();
		byte[] frame = new byte[4000];
		int k = PacketBuilder.buildFrame(req, frame, 0, sessionKey);
		System.arraycopy(frame, 0, out, 0, k);
		return k;
	}

	/**
	 * Builds a command for the reader with the given CLA and INS in Bluetooth framing; returns the
	 * frame length, written into out.
	 */
	public final int TXmsg(byte cla, byte ins, byte[] data, int length,
			String sessionKey, byte[] out) {
		RequestPacket req = new RequestPacket();
		req.initFrameStart();
		req.setCla(cla);
		req.setIns(ins);
		req.setDataLength(length);
		if (length > 0) {
			req.setData(data, length);
		}
		req.setSequence(req.encode());
		req.initFrameEnd();
		return PacketBuilder.buildFrame(req, out, 1, sessionKey);
	}
}
