/*
 * Handles one server response. It reads a frame from the socket client, parses it into a
 * CardResponse and checks the four-byte status in tag 0201. When the status is zero, it takes the
 * app key as the frame key and the payload from tag 0102, or from 0101 when 0102 is absent. A
 * type-2 payload is wrapped with FrameCodec and handed to the reader for the current mode. A
 * type-4 payload with status 0 is parsed into controller.result and posted to the handler.
 * Failures report an error code, and status failures also reset shared statics.
 */
package com.bluetooth.link;

import com.bluetooth.net.NetFrameCodec;
import com.evberia.custinforegist.CommonUtils;

final class ResponseProcessor implements Runnable {
	private DeviceConnection controller;

	ResponseProcessor(DeviceConnection controller) {
		this.controller = controller;
	}

	@Override
	public final void run() {
		try {
			byte[] received = new byte[4096];
			int j = this.controller.socketClient.readFrame(received);
			byte[] frame = new byte[j];
			System.arraycopy(received, 0, frame, 0, j);
			CardResponse tlv = NetFrameCodec.parseResponse(frame);
			TlvMap hashMap = tlv.getTlv();
			if (!hashMap.hasTag("0201")) {
				this.controller.reportError(-7, false);
				DeviceConnection.resetStatics();
				return;
			}
			byte[] value = hashMap.getTag("0201");
			// The status is read little-endian from the first four bytes, so a value under four
			// bytes throws and reaches the -6 handler.
			this.controller.state = CommonUtils.bytesToIntLittleEndian(new byte[] { value[0],
					value[1], value[2], value[3] });
			if (this.controller.state != 0) {
				// A longer value holds a length byte at index 4 followed by that many GBK bytes;
				// this path reports -7, and a status with no message reports -12.
				if (value.length > 4) {
					try {
						int i = value[4] & 0xFF;
						byte[] messageBytes = new byte[i];
						System.arraycopy(value, 5, messageBytes, 0, i);
						new String(messageBytes, "GBK");
						this.controller.reportError(-7, false);
					} catch (Exception e) {
						this.controller.reportError(-7, false);
						e.printStackTrace();
					}
					DeviceConnection.resetStatics();
					return;
				}
				this.controller.reportError(-12, false);
				DeviceConnection.resetStatics();
				return;
			}
			// Status words 00 11 end processing with no error and leave the frame key unchanged.
			if ((tlv.getSw1().equals("00"))
					&& (tlv.getSw2().equals("11"))) {
				return;
			}
			this.controller.frameKey = tlv.getAppKey();
			if ((!hashMap.hasTag("0102")) && (!hashMap.hasTag("0101"))) {
				this.controller.reportError(-5, false);
				return;
			}
			if (hashMap.hasTag("0102"))
				value = hashMap.getTag("0102");
			else {
				value = hashMap.getTag("0101");
			}
			int i = value.length;
			byte[] tlvData = new byte[4096];
			System.arraycopy(value, 0, tlvData, 0, i);
			// Payloads shorter than 8 bytes are ignored; otherwise byte 1 selects the type.
			if (i < 8)
				return;
			switch (tlvData[1]) {
			default:
				return;
			case 2:
				byte[] wrapped = new byte[4096];
				// Mode 2 and mode 3 copy the wrapped frame into their reader's buffer. Mode 1
				// writes it over Bluetooth and, if the write fails, reports -6 and disconnects.
				int k = FrameCodec.wrapFrame(tlvData, i, wrapped);
				if (this.controller.mode == 2) {
					AltFrameReader.copyFrame(wrapped, k);
				} else {
					if (this.controller.mode == 1) {
						if (this.controller.bluetoothLink == null)
							return;
						if (!this.controller.bluetoothLink.writeFrame(wrapped, k)) {
							this.controller.reportError(-6, false);
							this.controller.bluetoothLink.disconnect();
							return;
						}
					}
					if (this.controller.mode == 3) {
						SerialFrameReader.copyFrame(wrapped, k);
					}
				}
				return;
			case 4:
				// Byte 5 is a result flag: 1 reports -7, other non-zero values are ignored, and 0
				// goes on to parse the card.
				if (tlvData[5] == 1) {
					this.controller.reportError(-7, false);
					return;
				}
				if (tlvData[5] != 0) {
					return;
				}

				IdentityCard2 card = IdentityCard2
						.parseExtended(tlvData);
				this.controller.result = new IdentityCard2();
				// Address and ethnicity are copied only when cardType is not 1; the photo copy
				// always moves exactly 1024 bytes.
				if (card.cardType != 1) {
					this.controller.result.address = card.address;
					this.controller.result.ethnicity = card.ethnicity;
				}
				System.arraycopy(card.photo, 0,
						this.controller.result.photo, 0, 1024);
				this.controller.result.idNumber = card.idNumber;
				this.controller.result.name = card.name;
				this.controller.result.gender = card.gender;
				this.controller.frameData = card.rawData;
				if (card.hasExtraPhoto.booleanValue()) {
					this.controller.result.extraPhoto = new byte[card.extraPhoto.length];
					System.arraycopy(card.extraPhoto,
							0, this.controller.result.extraPhoto, 0,
							card.extraPhoto.length);
				}
				this.controller.result.cardId = this.controller.readIdentity();
				// responseCode 1 and a what-0 message carrying result signal success. Mode 2 then
				// only resets statics, and the other modes disconnect.
				this.controller.responseCode = 1;
				this.controller.handler.obtainMessage(0,
						this.controller.result).sendToTarget();
				if (this.controller.mode == 2){
					DeviceConnection.resetStatics();
				}else{
					this.controller.disconnect();
				}
				return;
			}
		} catch (Exception e) {
			this.controller.reportError(-6, false);
			e.printStackTrace();
			return;
		}
	}
}
