/*
 * Sends the frame that processPacket or PacketThread left in recvBuffer, chosen by its cla. A cla
 * 1 reply is wrapped by NetFrameCodec with the device id and status code and then sent. Cla 6 card
 * info from the handshake is forwarded through the MessageSender.
 */
package com.bluetooth.nfc;

import android.os.SystemClock;

import com.bluetooth.net.NetFrameCodec;

import java.io.IOException;

final class ResponseHandler implements Runnable {
	private NfcReader owner;

	public ResponseHandler(NfcReader owner) {
		this.owner = owner;
	}

	public final void run() {

		try {
			switch (owner.recvBuffer[1]) {
			case 1:
				byte[] sendBuffer = new byte[4096];
				owner.recvLength = NetFrameCodec.buildFrame(owner.recvBuffer,
						owner.recvLength,
						NfcReader.deviceId, sendBuffer, owner.statusCode, false);

				owner.connection.send(sendBuffer, owner.recvLength);

				// A reply to ins 5 or 6 is followed, after 30 ms, by the block read in
				// PacketThread.
				if( owner.recvBuffer[2] == 5 )
				{
					SystemClock.sleep(30);
					owner.startPacketThread();
				}
				break;
			case 6:
				int cardCtrlCmd = owner.recvBuffer[2];
				if (cardCtrlCmd == 1) {
					byte cmdResult = owner.recvBuffer[5];

					byte[] dataData = new byte[2048];

					// Byte 5 is the card-info status. Status 0 forwards the rest, recvLength - 9
					// bytes, for example 13 bytes of a 22-byte frame; any other status reports -4.
					if (cmdResult == 0) {

						// skip the 6-byte header and the 3-byte trailer
						System.arraycopy(owner.recvBuffer, 6, dataData, 0,
								owner.recvLength - 9);
						sendBuffer = new byte[4096];
						owner.statusCode = "FFFF";
						int packetLen = owner.session.sendPacket(
								owner.recvLength - 9, dataData, sendBuffer,
								owner.statusCode);
						// A result under 8 bytes counts as a failed build and is reported as -7.
						if (packetLen < 8) {
							owner.notifyError(-7);
							return;
						}
						owner.connection.send(sendBuffer, packetLen);
					} else {
						owner.notifyError(-4);
					}
				} else if (cardCtrlCmd == 3) {
					byte cardOpt = owner.recvBuffer[5];
					String tip = "关闭天线" + cardOpt;
				}
				break;
			default:
				owner.notifyError(-7);
				break;
			}
		} catch (Exception e) {
			// Any exception reports -11 and closes the server link.
			owner.notifyError(-11);
			try {
				owner.connection.close();
			} catch (IOException e2) {
				e2.printStackTrace();
			}
			e.printStackTrace();
		}

	}
}
