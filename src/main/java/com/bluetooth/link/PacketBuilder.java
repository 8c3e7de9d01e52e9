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

		if (1 == trueIsBluetooth) {
			nFrameLen = FrameCodec.buildFrame(compactData, pktLength, frameBuffer);
		} else if (trueIsBluetooth == 0) {
			nFrameLen = NetFrameCodec.buildFrame(compactData, pktLength, DeviceConnection.getDeviceId2(), frameBuffer, pppPrivateKey, true);
		}
		return nFrameLen;
	}
}
