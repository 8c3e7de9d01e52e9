/*
 * Handles one frame from the reader. It reads the frame by the controller's mode with a
 * mode-specific timeout, unwraps it with FrameCodec.parseFrame, and dispatches on the second body
 * byte. Type 6 subtype 1 repacks the payload with MessageSender under frame key "FFFF" and sends
 * it through the socket client. Type 1 is rebuilt with NetFrameCodec and forwarded the same way.
 * Problems go to reportError, and any exception also closes the socket client.
 */
package com.bluetooth.link;

import com.bluetooth.net.NetFrameCodec;

import java.io.IOException;

final class ReceiveTask implements Runnable {
	private DeviceConnection controller;

	ReceiveTask(DeviceConnection controller) {
		this.controller = controller;
	}

	@Override
	public final void run() {
		try {
			byte[] conbuffer = new byte[4096];
			byte[] frame = new byte[4096];
			int[] length = new int[1];
			int j = 0;
			// A mode other than 1, 2 or 3 leaves j at 0, which parseFrame rejects, so the task
			// reports -7.
			if (this.controller.mode == 2) {
				j = this.controller.readFrame(frame, 6000);
			} else if (this.controller.mode == 1) {
				j = this.controller.bluetoothLink.readFrame(frame, 10000);
			} else if (this.controller.mode == 3) {
				j = this.controller.readFrame(frame, 3000);
			}
			int i = FrameCodec.parseFrame(frame, j, conbuffer, length);
			if (i != 0) {
				this.controller.reportError(-7, false);
				return;
			}
			i = length[0];
			// Bodies shorter than 8 bytes are dropped without any error.
			if (i < 8) {
				return;
			}
			switch (conbuffer[1]) {
			default:
				return;
			case 6:
				if (conbuffer[2] == 1) { //发送密钥
					byte resultCode = conbuffer[5];
					byte[] payload = new byte[2048];
					if (resultCode == 0) {
						// The payload starts at body byte 6 and has nine fewer bytes than the
						// body, so a 20-byte body yields 11 bytes. A non-zero result code at byte
						// 5 sets responseCode 10 instead and reports -4.
						System.arraycopy(conbuffer, 6, payload, 0, i - 9);
						byte[] packet = new byte[4096];
						this.controller.frameKey = "FFFF";
						i = MessageSender.sendPacket(i - 9, payload,
								packet, this.controller.frameKey);
						if (i < 8) {
							this.controller.reportError(-7, false);
							return;
						}
						this.controller.socketClient.send(packet, i);
						return;
					}
					this.controller.responseCode = 10;
					this.controller.reportError(-4, false);
					return;
				}
				if (conbuffer[2] == 3) { //发送天线
					String antennaMessage = "关闭天线" + conbuffer[5];
				}
				return;
			case 1:
				byte[] reply = new byte[4096];
				i = NetFrameCodec.buildFrame(conbuffer, i, DeviceConnection.deviceId,
						reply, this.controller.frameKey, false);
				this.controller.socketClient.send(reply, i);
				// In mode 3, subtype 5 also clears the serial reader's buffer after the frame is
				// forwarded.
				if ((conbuffer[2] == 5)
						&& (this.controller.mode == 3)) {
					SerialFrameReader.clearBuffer();
				}
				return;
			}
		} catch (Exception e) {
			this.controller.reportError(-11, false);
			try {
				this.controller.socketClient.close();
			} catch (IOException closeException) {
				closeException.printStackTrace();
			}
			e.printStackTrace();
		}
	}
}
