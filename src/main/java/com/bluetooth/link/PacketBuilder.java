/*
 * Lays out a compact request packet and hands it to the Bluetooth or the network framer; build
 * writes a CRC-checked packet straight into a buffer.
 */
package com.bluetooth.link;

import com.bluetooth.net.NetFrameCodec;

public final class PacketBuilder
{
	public PacketBuilder()
	{
		new com.bluetooth.link.FrameCodec();
	}

	public static int buildFrame(RequestPacket packet,
			byte[] frameBuffer, int trueIsBluetooth, String pppPrivateKey)
	{
		// The compact layout is frameStart, cla, ins, little-endian length, data, little-endian
		// sequence and frameEnd, 8 + dataLength bytes; 3 data bytes put the sequence at 8-9 and
		// the end at 10.
		byte[] compactData = new byte[8 + packet.getDataLength()];

		compactData[0] = packet.getFrameStart();
		compactData[1] = packet.getCla();
		compactData[2] = packet.getIns();
		compactData[3] = (byte)packet.getDataLength();
		compactData[4] = (byte)(packet.getDataLength() >> 8);

		int pktLength = 5;

		if (packet.getDataLength() > 0) {
			System.arraycopy(packet.getData(), 0, compactData, 5, packet.getDataLength());

			pktLength = 5 + packet.getDataLength();
		}

		compactData[pktLength] = (byte)packet.getSequence();
		pktLength++;
		compactData[pktLength] = (byte)(packet.getSequence() >> 8);

		pktLength++;
		compactData[pktLength] = packet.getFrameEnd();
		pktLength++;

		int nFrameLen = 0;

		// 1 selects FrameCodec.wrapFrame, and 0 the network framer with this device's id and key;
		// any other value returns 0.
		if (1 == trueIsBluetooth) {
			nFrameLen = FrameCodec.wrapFrame(compactData, pktLength, frameBuffer);
		} else if (trueIsBluetooth == 0) {
			nFrameLen = NetFrameCodec.buildFrame(compactData, pktLength, DeviceConnection.getDeviceId2(), frameBuffer, pppPrivateKey, true);
		}
		return nFrameLen;
	}

	/**
	 * Lays out one compact packet in out: 0x7E, cla, ins, data length (2, little-endian), data,
	 * CRC16 of cla..data (2, little-endian), 0x7F; returns its length.
	 */
	public static int build(byte cla, byte ins, byte[] data, int length, byte[] out)
	{
		RequestPacket packet = new RequestPacket();
		packet.setCla(cla);
		packet.setIns(ins);
		packet.setDataLength(length);
		if (length > 0) {
			packet.setData(data, length);
		}
		// The packet object only supplies the CRC, and out is filled directly; length 2 puts the
		// CRC at 7-8 and 0x7F at 9.
		int crc = packet.encode();
		out[0] = 126;
		out[1] = cla;
		out[2] = ins;
		out[3] = (byte) length;
		out[4] = (byte) (length >> 8);
		if (length > 0) {
			System.arraycopy(data, 0, out, 5, length);
		}
		out[5 + length] = (byte) crc;
		out[6 + length] = (byte) (crc >> 8);
		out[7 + length] = 127;
		return 8 + length;
	}
}
